/*
 * Builds the schema text once and uses it twice, printed as is and parsed back into a wrapper for
 * validation, then renders the supplier-injected config in concise form before checking a one-key
 * config against the schema.
 */
import com.typesafe.config.ConfigRenderOptions;
import com.zoho.yali.config.base.wrapper.ConfigSchemaUtil;
import com.zoho.yali.config.base.wrapper.ConfigWrapperFactory;

/**
 * Loads example.ys and example.yc from the class path through the default loader, prints the
 * assembled schema and the supplier-injected config, then validates one bad config.
 */
public class Example {
  public static void main(String[] args) {
    String schema = ConfigWrapperFactory.getConfigSchema();
    System.out.println("Schema: " + schema);
    System.out.println("Supplier-injected config: "
        + ConfigWrapperFactory.getSupplierInjectedConfig().root().render(ConfigRenderOptions.concise()));
    try {
      // A violation surfaces as a RuntimeException, and only its message is printed.
      ConfigSchemaUtil.validate(ConfigWrapperFactory.parse(schema), ConfigWrapperFactory.parse("app { version: 0 }"));
    } catch (RuntimeException e) {
      System.out.println("Validation error: " + e.getMessage());
    }
  }
}
