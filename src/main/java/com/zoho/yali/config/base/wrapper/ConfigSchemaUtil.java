/*
 * Builds the full JSON Schema that a view configuration is checked against, and runs that check.
 * getCompleteViewSchemaConfig starts from a built-in base schema written as HOCON. It merges in
 * the data-provider schemas found under the input's viewSchema, viewSchema-<name>, externalSchema
 * and $defs keys, and resolves substitutions at the end. validate renders both schema and input to
 * JSON and builds an everit schema with the class-name format validator plus any validators named
 * in the global configuration. It then checks the input, passing any ValidationException through
 * ValidationExceptionUtil.transform. Every member is static and the class holds no mutable state.
 */
package com.zoho.yali.config.base.wrapper;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;
import com.typesafe.config.ConfigValueFactory;
import com.zoho.yali.config.base.globalconfig.GlobalYConfigFactory;
import com.zoho.yali.config.base.schema.validator.ClassNameFormatValidator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.everit.json.schema.FormatValidator;
import org.everit.json.schema.Schema;
import org.everit.json.schema.ValidationException;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONObject;

public class ConfigSchemaUtil {

    /**
     * Keyword and key names used to build dotted paths into the schema Config, such as
     * properties.view.additionalProperties.
     */
    static final String ITEMS =  "items";
    static final String ADDL_PROPERTIES =  "additionalProperties";
    /**
     * Reserved key inside a view schema block. Its string list names the data providers to add to
     * the view's required list, and it is never copied in as a data-provider property.
     */
    static final String VIEW_REQUIRED = "_required";
    static final String REQUIRED = "required";
    static final String TYPE = "type";
    static final String PROPERTIES = "properties";
    static final String TYPE_ARRAY = "array";

    /**
     * VIEW is the base property whose additionalProperties schema every view entry is checked
     * against. It is also the template that each viewSchema-<name> key copies for its own property
     * <name>.
     */
    static final String VIEW = "view";
    /**
     * Top-level input key whose children, apart from its own view child, become extra top-level
     * properties of the complete schema.
     */
    static final String EXTERNAL_SCHEMA = "externalSchema";
    /**
     * Top-level input key holding data-provider schemas for the base view. Keys written as this
     * name plus a hyphen and a suffix define a further view-like property named by the suffix.
     */
    static final String VIEW_DATA_PROVIDER_SCHEMA = "viewSchema";
    /**
     * Key in the global configuration whose string list gives the class names of extra format
     * validators to load.
     */
    static final String GLOBAL_CONFIG_FORMATVALIDATOR = "format-validators";
    /**
     * Header put before the collected duplicate-format lines when at least one duplicate is found;
     * it is never logged on its own.
     */
    static final String PREFIX_LOG_MESSAGE = "The following key(s) in the JSON Schema were found to be " +
            "configured with duplicate or additional format validators: \n";

    private static final Logger LOG = Logger.getLogger(ConfigSchemaUtil.class.getName());

    /**
     * Merges the data-provider schemas in inputConfig into a freshly parsed base schema and
     * returns the resolved result. For example, take an input with viewSchema { chart {...} } and
     * "viewSchema-report" { table {...} }. It ends with chart under
     * properties.view.additionalProperties.properties, and with both chart and table under
     * properties.report.additionalProperties.properties, because the map below strips the key
     * viewSchema-report to report.
     */
    static Config getCompleteViewSchemaConfig(Config inputConfig) {
        // Each step below returns a new Config, so completeSchema is reassigned after every merge
        // rather than changed in place.
        Config completeSchema = getFrameworkConfig();

        //Extract the 'viewSchema-' prefixed keys from the inputConfig
        Map<String,Config> viewSchemaConfigs = getChildViewKeyStream(inputConfig) .collect(Collectors.toMap(k -> k.replace(VIEW_DATA_PROVIDER_SCHEMA + "-", ""),
                inputConfig::getConfig));

        // The plain viewSchema block is merged first, straight into properties.view. The
        // viewSchema-<name> blocks that follow copy properties.view.additionalProperties as it
        // stands after this step, so they also inherit these providers.
        if(inputConfig.hasPath(VIEW_DATA_PROVIDER_SCHEMA)){
            completeSchema = getKeySchemaConfig(completeSchema,VIEW,inputConfig.getConfig(VIEW_DATA_PROVIDER_SCHEMA));
        }

        // Each entry writes to properties.<suffix>.additionalProperties. The map comes from
        // Collectors.toMap, a HashMap, so entries are visited in no fixed order.
        for(Map.Entry<String,Config> entry : viewSchemaConfigs.entrySet()){
            completeSchema = getKeySchemaConfig(completeSchema, entry.getKey(), entry.getValue());
        }

        // The external block's own view child is removed first, so it never merges into the view
        // property built above.
        if(inputConfig.hasPath(EXTERNAL_SCHEMA)){
            //Add external schema key
            Config externalSchemaConfig = inputConfig.getConfig(EXTERNAL_SCHEMA).withoutPath(VIEW);
            for(String dataProviderName : externalSchemaConfig.root().keySet()){
                // Each remaining child D becomes { properties.D: <its object> } and is added with
                // withFallback. When the base schema already has properties.D, the two objects
                // merge field by field and the base schema's fields win on any clash.
                Config propConfig = ConfigFactory.empty().withValue(ConfigUtil.appendPath(PROPERTIES,dataProviderName),externalSchemaConfig.getObject(dataProviderName));
                completeSchema = completeSchema.withFallback(propConfig);
            }
        }

        //Fetch the def block from input Schema config and add to final schema config
        if(inputConfig.hasPath("\"$defs\"")){
            // $defs must be quoted because $ cannot appear in an unquoted HOCON path. The input's
            // definitions are added as a fallback, so one named like a built-in definition such as
            // single-ds or merge-info is merged under it rather than replacing it.
            completeSchema = completeSchema.withFallback(ConfigFactory.empty().withValue("\"$defs\"",inputConfig.getConfig("\"$defs\"").root()));
        }
        // Resolves any ${...} substitutions carried in from the input blocks; the base schema's
        // own substitutions were already resolved when it was parsed.
        return completeSchema.resolve();
    }

    /**
     * Only top-level keys are scanned, and the hyphen in the prefix keeps the plain viewSchema key
     * out of the stream.
     */
    static Stream<String> getChildViewKeyStream(Config schemaConfig){
        return schemaConfig.root().keySet().stream().filter(k -> k.startsWith(VIEW_DATA_PROVIDER_SCHEMA + "-"));
    }

    /**
     * The concise render is JSON text without comments or whitespace, which org.json can parse;
     * the everit validator works on org.json objects, not on Config.
     */
    private static JSONObject toJSON(Config config) {
        String renderedString = config.root().render(ConfigRenderOptions.concise());
        return new JSONObject(renderedString);
    }

    /**
     * Adds each data-provider schema in viewSchemaConfig as a property of the entries at
     * properties.<viewSchemaKey>.additionalProperties, then extends that entry's required list
     * from _required. When viewSchemaKey is view, the source and target paths are the same, so
     * providers are added to the base view entry itself.
     */
    private static Config getKeySchemaConfig(Config completeSchemaConfig, String viewSchemaKey, Config viewSchemaConfig){
        /*
            Schema Str: properties > viewSchemaKey > additionalPropertiesStr > properties > view_name
         */
        String extendedViewAddlPropsPath = ConfigUtil.appendPath(PROPERTIES,viewSchemaKey,ADDL_PROPERTIES);
        // Source of the template that every target entry is built on, whichever key is being
        // extended.
        String viewAddlPropsPath = ConfigUtil.appendPath(PROPERTIES,VIEW,ADDL_PROPERTIES);

        for(String dataProviderName : viewSchemaConfig.root().keySet()) {
            // The _required key holds a list, not a provider schema, so it is handled separately
            // after the loop.
            if(!dataProviderName.equals(VIEW_REQUIRED)) {
                //Get the DS's viewSchema from the ViewSchemaConfig
                Config propConfig = ConfigFactory.empty().withValue(ConfigUtil.appendPath(PROPERTIES, dataProviderName),viewSchemaConfig.getObject(dataProviderName));
                // The new value is the base view entry, falling back to the existing target entry
                // if there is one, which in turn falls back to the new provider. For viewSchemaKey
                // report and provider table, report's entry starts as a copy of view's and gains
                // properties.table. Because the view entry is the receiver of withFallback, a
                // provider named like a built-in property such as handler is merged under it, and
                // the view's fields take precedence.
                completeSchemaConfig = completeSchemaConfig.withValue(extendedViewAddlPropsPath,
                        completeSchemaConfig.getConfig(viewAddlPropsPath)
                                .withFallback(completeSchemaConfig.hasPath(extendedViewAddlPropsPath) ?
                                        completeSchemaConfig.getConfig(extendedViewAddlPropsPath).withFallback(propConfig):
                                        propConfig).root());
            }
        }

        // Each name in _required must be one of this block's own keys. Otherwise an
        // IllegalArgumentException ends the method, and none of the merged result is returned.
        if (viewSchemaConfig.hasPath(VIEW_REQUIRED)) {
            //Ensure key is defined in the viewSchema
            String currentViewRequiredPath = ConfigUtil.appendPath(extendedViewAddlPropsPath, REQUIRED);
            // Names are compared with the block's top-level keys only, so a provider must be
            // defined in this same block to be listed as required.
            List<String> requiredList = viewSchemaConfig.getStringList(VIEW_REQUIRED);
            Set<String> viewSchemaKeys = viewSchemaConfig.root().keySet();
            for(String requiredKey : requiredList) {
                if (!viewSchemaKeys.contains(requiredKey)) {
                    throw new IllegalArgumentException("The key '" + requiredKey + "' which is required for the view '" + viewSchemaKey +
                            "' is not present in the " + viewSchemaKey + " schema. Kindly check if it is provided.");
                }
            }
            // The target entry inherits required from the base view entry, which is uicontrol in
            // the base schema. getStringList throws if the path is absent, so this step relies on
            // that inherited list.
            List<String> existingRequiredList = completeSchemaConfig.getStringList(currentViewRequiredPath);
            // New names come first, then existing ones: with _required [chart] the stored list
            // becomes [chart, uicontrol].
            requiredList.addAll(existingRequiredList);
            completeSchemaConfig = completeSchemaConfig.withValue(currentViewRequiredPath, ConfigValueFactory.fromIterable(requiredList));
        }

        return completeSchemaConfig;
    }

    /**
     * Returns the built-in draft-07 JSON Schema for a configuration with top-level uicontrol and
     * view properties. A view's data-source is either a single-ds or a multi-ds definition, and
     * multi-ds merging is described by the recursive merge-info definition.
     */
    private static Config getFrameworkConfig() {
        // The text is parsed as HOCON, which accepts newline-separated fields and trailing commas.
        // left-join and union are each written as the inner-join object followed by an extra
        // object, so after resolve() each is a copy of inner-join with one more property,
        // default-value or distinct. Each format value, such as class or view-handler, is checked
        // by the registered format validator whose formatName() returns that value.
        return ConfigFactory.parseString(
                "{\n" +
                        "  \"$defs\": {\n" +
                        "    \"single-ds\": {\n" +
                        "      \"type\": \"object\",\n" +
                        "      \"description\": \"Holds the configuration for single datasource views.\",\n" +
                        "      \"additionalProperties\": false,\n" +
                        "      \"properties\": {\n" +
                        "        \"name\": {\n" +
                        "          \"type\": \"string\",\n" +
                        "          \"description\": \"Specifies the name of the datasource. It must be a unique name.\"\n" +
                        "        },\n" +
                        "        \"dscontext-provider\": {\n" +
                        "          \"description\": \"Takes the fully qualified class-name of the DSContextProvider for this specific datasource\",\n" +
                        "          \"format\": \"dscontext-provider\",\n" +
                        "          \"type\": \"string\",\n" +
                        "          \"supplier\": {\n" +
                        "            \"class\": \"com.zoho.yali.core.util.InstanceSupplier\"\n" +
                        "            \"return-type\": \"java.lang.Object\"\n" +
                        "          }\n" +
                        "        },\n" +
                        "        \"template-handler\": {\n" +
                        "          \"description\": \"Takes the fully qualified class-name of the TemplateHandler for providing values to the templated sections of the query\",\n" +
                        "          \"type\": \"string\",\n" +
                        "          \"format\": \"template-handler\"\n" +
                        "        },\n" +
                        "        \"data-fetcher\": {\n" +
                        "          \"description\": \"Takes the fully qualified class-name of the DataFetcher that takes care of hitting the datasource for data-retrieval\",\n" +
                        "          \"type\": \"string\",\n" +
                        "          \"format\": \"class\",\n" +
                        "          \"supplier\": {\n" +
                        "            \"class\": \"com.zoho.yali.core.util.InstanceSupplier\"\n" +
                        "            \"return-type\": \"java.lang.Object\"\n" +
                        "          }\n" +
                        "        },\n" +
                        "        \"view-columns\": {\n" +
                        "          \"type\": \"array\",\n" +
                        "          \"minItems\": 1,\n" +
                        "          \"items\": {\"type\" : \"string\"}\n" +
                        "        },\n" +
                        "        \"field-meta\": {\n" +
                        "          \"description\": \"The field-meta mainly holds the type related information of all the fields contributed by this datasource to the view\",\n" +
                        "          \"type\": \"object\",\n" +
                        "          \"additionalProperties\": {\n" +
                        "            \"properties\": {\n" +
                        "              \"type\": {\n" +
                        "                \"description\": \"Holds the SQL type information of each field present in this datasource\",\n" +
                        "                \"enum\": [\n" +
                        "                  \"ARRAY\",\n" +
                        "                  \"BIGINT\",\n" +
                        "                  \"BINARY\",\n" +
                        "                  \"BIT\",\n" +
                        "                  \"BLOB\",\n" +
                        "                  \"BOOLEAN\",\n" +
                        "                  \"CHAR\",\n" +
                        "                  \"CLOB\",\n" +
                        "                  \"DATALINK\",\n" +
                        "                  \"DATE\",\n" +
                        "                  \"DECIMAL\",\n" +
                        "                  \"DISTINCT\",\n" +
                        "                  \"DOUBLE\",\n" +
                        "                  \"FLOAT\",\n" +
                        "                  \"INTEGER\",\n" +
                        "                  \"JAVA_OBJECT\",\n" +
                        "                  \"LONGNVARCHAR\",\n" +
                        "                  \"LONGVARBINARY\",\n" +
                        "                  \"LONGVARCHAR\",\n" +
                        "                  \"NCHAR\",\n" +
                        "                  \"NCLOB\",\n" +
                        "                  \"NULL\",\n" +
                        "                  \"NUMERIC\",\n" +
                        "                  \"NVARCHAR\",\n" +
                        "                  \"OTHER\",\n" +
                        "                  \"REAL\",\n" +
                        "                  \"REF\",\n" +
                        "                  \"REF_CURSOR\",\n" +
                        "                  \"ROWID\",\n" +
                        "                  \"SMALLINT\",\n" +
                        "                  \"SQLXML\",\n" +
                        "                  \"STRUCT\",\n" +
                        "                  \"TIME\",\n" +
                        "                  \"TIMESTAMP\",\n" +
                        "                  \"TIMESTAMP_WITH_TIMEZONE\",\n" +
                        "                  \"TIME_WITH_TIMEZONE\",\n" +
                        "                  \"TINYINT\",\n" +
                        "                  \"VARBINARY\",\n" +
                        "                  \"VARCHAR\"\n" +
                        "                ]\n" +
                        "              }\n" +
                        "            }\n" +
                        "          }\n" +
                        "        },\n" +
                        "        \"view-fetch-size\": {\n" +
                        "          \"description\": \"The total no. of records to be fetched from a specific datasource for view purpose is provided here\",\n" +
                        "          \"type\": \"integer\"\n" +
                        "          \"default\": 10 " +
                        "        },\n" +
                        "        \"export-fetch-size\": {\n" +
                        "          \"description\": \"The total no. of records to be fetched from a specific data-source for export purpose is provided here\",\n" +
                        "          \"type\": \"integer\"\n" +
                        "          \"default\": 100 " +
                        "        },\n" +
                        "        \"depends-on\": {\n" +
                        "          \"description\": \"The data to be fetched from a datasource could depend on the result obtained from others. This configuration takes list of names of the datasources whose ViewData must be passed as an argument to the current datasource\",\n" +
                        "          \"type\": \"array\",\n" +
                        "          \"minItems\": 1,\n" +
                        "          \"items\": {\n" +
                        "            \"type\": \"string\"\n" +
                        "          }\n" +
                        "        }\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"merge-info\": {\n" +
                        "      \"type\": \"object\",\n" +
                        "      \"additionalProperties\": false,\n" +
                        "      \"description\": \"Data fetched from multiple datasources has to be merged using the information configured here\",\n" +
                        "      \"oneOf\": [\n" +
                        "        {\n" +
                        "          \"required\": [\"left-join\"]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"required\": [\"inner-join\"]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"required\": [\"union\"]\n" +
                        "        }\n" +
                        "      ],\n" +
                        "      \"properties\": {\n" +
                        "        \"inner-join\": {\n" +
                        "          \"type\" : \"object\",\n" +
                        "          \"additionalProperties\": false,\n" +
                        "          \"properties\": {\n" +
                        "            \"on\": {\n" +
                        "              \"description\": \"Takes the name of the columns over which the merging of data takes place between two datasources.\",\n" +
                        "              \"items\": {\"type\": \"string\"},\n" +
                        "              \"minItems\": 2,\n" +
                        "              \"type\": \"array\"\n" +
                        "            },\n" +
                        "            \"op1\": {\n" +
                        "              \"oneOf\": [{\"$ref\": \"#/$defs/merge-info\"}, {\"type\": \"string\"}],\n" +
                        "              \"description\": \"Takes either the join object or the name of the datasource to which this data-source's viewData must be merged with\"\n" +
                        "            },\n" +
                        "            \"op2\": {\n" +
                        "              \"oneOf\": [{\"$ref\": \"#/$defs/merge-info\"}, {\"type\": \"string\"}],\n" +
                        "              \"description\": \"Takes either the join object or the name of the datasource to which this datasource's viewData must be merged with\"\n" +
                        "            },\n" +
                        "            \"sort-by\": {\n" +
                        "              \"description\": \"Provide the name of the field with which the data must be sorted after merging\",\n" +
                        "              \"type\": \"string\"\n" +
                        "            }\n" +
                        "          },\n" +
                        "          \"required\": [\"op1\", \"op2\", \"on\"]\n" +
                        "        },\n" +
                        "        \"left-join\": ${\"$defs\".merge-info.properties.inner-join}{\n" +
                        "          \"properties\": {\n" +
                        "            \"default-value\": {\n" +
                        "              \"additionalProperties\": true,\n" +
                        "              \"description\": \"The default value to be used for a particular field could be specified here. When performing left-join, this default-value is used to form a default record.\",\n" +
                        "              \"type\": \"object\"\n" +
                        "            }\n" +
                        "          }\n" +
                        "        },\n" +
                        "        \"union\": ${\"$defs\".merge-info.properties.inner-join}{\n" +
                        "          \"properties\": {\n" +
                        "            \"distinct\": {\n" +
                        "              \"default\": false,\n" +
                        "              \"description\": \"Set true if the result should only contains unique values; false otherwise. Default: false\",\n" +
                        "              \"type\": \"boolean\"\n" +
                        "            }\n" +
                        "          }\n" +
                        "        }\n" +
                        "      }\n" +
                        "    }\n" +
                        "    \"multi-ds\": {\n" +
                        "      \"type\": \"object\",\n" +
                        "      \"description\": \"Holds the configuration for multiple datasource views.\",\n" +
                        "      \"additionalProperties\": false,\n" +
                        "      \"properties\": {\n" +
                        "        \"mds-context-provider\": {\n" +
                        "          \"type\": \"string\",\n" +
                        "          \"description\": \"Specifies the fully qualified class-name of the DSContextProvider which provides the DSContext for the MDS view\",\n" +
                        "          \"format\": \"dscontext-provider\",\n" +
                        "          \"supplier\": {\n" +
                        "            \"class\": \"com.zoho.yali.core.util.InstanceSupplier\"\n" +
                        "            \"return-type\": \"java.lang.Object\"\n" +
                        "          }\n" +
                        "        },\n" +
                        "        \"data-sources\": {\n" +
                        "          \"type\": \"array\",\n" +
                        "          \"minItems\": 2,\n" +
                        "          \"items\": {\"$ref\": \"#/$defs/single-ds\"}\n" +
                        "        },\n" +
                        "        \"merge-info\":{\n" +
                        "          \"$ref\":\"#/$defs/merge-info\"\n" +
                        "        }\n" +
                        "      },\n" +
                        "      \"required\": [\"mds-context-provider\", \"data-sources\", \"merge-info\"]\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"$schema\": \"http://json-schema.org/draft-07/schema#\",\n" +
                        "  \"additionalProperties\": true,\n" +
                        "  \"properties\": {\n" +
                        "    \"uicontrol\": {\n" +
                        "      \"additionalProperties\": {\n" +
                        "        \"additionalProperties\": false,\n" +
                        "        \"properties\": {\n" +
                        "          \"mode\": {\n" +
                        "            \"additionalProperties\": {\n" +
                        "              \"additionalProperties\": false,\n" +
                        "              \"properties\": {\n" +
                        "                \"controller\": {\n" +
                        "                  \"format\": \"controller\",\n" +
                        "                  \"type\": \"string\"\n" +
                        "\t\t\t\t\t\t\"description\": \"This configuration takes the fully qualified name of a Yali Controller class. A Controller holds the complete business logic for fetching the user details. It returns this View Data as a modeled piece of information for rendering.\",\n" +
                        "                },\n" +
                        "                \"format\": {\n" +
                        "                  \"additionalProperties\": {\n" +
                        "                    \"additionalProperties\": false,\n" +
                        "                    \"properties\": {\n" +
                        "                      \"writer\": {\n" +
                        "                        \"format\": \"vmwriter\",\n" +
                        "                        \"type\": \"string\"\n" +
                        "\t\t\t\t\t\t\t\"description\": \"This configuration takes the fully qualified name of a Yali Writer class. A Writer class holds the rendering logic for a given View Model in a specific format. A Writer is format-specific which means that the same ViewModel could be rendered in different formats by maintaining a Writer for each format.\",\n" +
                        "                      },\n" +
                        "                      \"theme\": {\n" +
                        "                        \"format\": \"class\",\n" +
                        "                        \"type\": \"string\"\n" +
                        "\t\t\t\t\t\t\"description\": \"This configuration takes the fully qualified name of a Yali Theme class. A Theme class could be used if any kind of styling needs to be applied on the data before rendering it in a specific format.\",\n" +
                        "                      }\n" +
                        "                    },\n" +
                        "                    \"required\": [\n" +
                        "                      \"writer\"\n" +
                        "                    ],\n" +
                        "                    \"type\": \"object\"\n" +
                        "                  },\n" +
                        "                  \"minProperties\": 1,\n" +
                        "                  \"type\": \"object\"\n" +
                        "                }\n" +
                        "              },\n" +
                        "              \"required\": [\n" +
                        "                \"controller\"\n" +
                        "              ],\n" +
                        "              \"type\": \"object\"\n" +
                        "            },\n" +
                        "            \"minProperties\": 1,\n" +
                        "            \"type\": \"object\"\n" +
                        "          },\n" +
                        "          \"uicontrols\": {\n" +
                        "            \"items\": {\n" +
                        "              \"$ref\": \"#/properties/uicontrol/additionalProperties\"\n" +
                        "            },\n" +
                        "            \"type\": \"array\",\n" +
                        "            \"minItems\": 1\n" +
                        "          }\n" +
                        "        },\n" +
                        "        \"required\": [\n" +
                        "          \"mode\"\n" +
                        "        ],\n" +
                        "        \"type\": \"object\"\n" +
                        "      },\n" +
                        "      \"type\": \"object\"\n" +
                        "    },\n" +
                        "    \"view\": {\n" +
                        "      \"additionalProperties\": {\n" +
                        "        \"additionalProperties\": false,\n" +
                        "        \"properties\": {\n" +
                        "          \"handler\": {\n" +
                        "            \"format\": \"view-handler\",\n" +
                        "            \"type\": \"string\"\n" +
                        "\t\t\t\t\"description\": \"This configuration takes the fully qualified name of a ViewHandler class. A ViewHandler provides an option to define 'n' number of conditions which decide whether to render the view or not.\",\n" +
                        "          },\n" +
                        "          \"data-source\": {\n" +
                        "            \"oneOf\": [\n" +
                        "              { \"$ref\": \"#/$defs/single-ds\" },\n" +
                        "              { \"$ref\": \"#/$defs/multi-ds\" }\n" +
                        "            ]\n" +
                        "          },\n" +
                        "          \"password-protect\": {\n" +
                        "            \"type\": \"boolean\"\n" +
                        "\t\t\t\t\"description\": \"On setting this boolean configuration as true, the exported view (PDF, XLSX or CSV) would be exported as a password-protected file. By default, the value is false\",\n" +
                        "          },\n" +
                        "          \"role\": {\n" +
                        "            \"type\": \"string\"\n" +
                        "\t\t\t\t\"description\": \"This configuration takes a specific role name. Any user with that role is authorized to access the view. All the other users who do not possess that role are restricted from viewing it. \",\n" +
                        "          },\n" +
                        "          \"title\": {\n" +
                        "            \"type\": \"string\",\n" +
                        "\t\t\t\t\"description\": \"A view can take a title for representational purposes in the client. The viewname is the unique identifier of a view whereas the title holds the value to be used by the client for display\",\n" +
                        "            \"supplier\": {\n" +
                        "              \"class\": \"com.zoho.yali.core.i18n.I18NValueSupplier\"\n" +
                        "            }\n" +
                        "          },\n" +
                        "          \"uicontrol\": {\n" +
                        "\t\t\t\t\"$ref\": \"#/properties/uicontrol/additionalProperties\"\n" +
                        "\t\t\t},\n" +
                        "        },\n" +
                        "        \"required\": [\n" +
                        "          \"uicontrol\"\n" +
                        "        ],\n" +
                        "        \"type\": \"object\"\n" +
                        "      },\n" +
                        "      \"minProperties\": 1,\n" +
                        "      \"type\": \"object\"\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"type\": \"object\"\n" +
                        "}").resolve();
    }

    /**
     * Entry point at wrapper level. It converts both wrappers to Config, validates, and wraps the
     * returned input Config again through ConfigWrapperFactory.parse.
     */
    public static ConfigWrapper validate(ConfigWrapper schemaConfig, ConfigWrapper inputConfig){
        return ConfigWrapperFactory.parse(validate(ConfigWrapperFactory.toConfig(schemaConfig), ConfigWrapperFactory.toConfig(inputConfig)));
    }

    /**
     * Builds an everit schema from schemaConfig with the format validators from
     * getFormatValidators, then checks inputConfig against it. The returned value is the
     * inputConfig passed in; nothing from the JSON check is written back to it.
     */
    static Config validate(Config schemaConfig, Config inputConfig) {
        JSONObject schemaJSON = toJSON(schemaConfig);

        SchemaLoader.SchemaLoaderBuilder builder = SchemaLoader.builder();
        String logMessage = "";
        // Maps each format name already registered to the class name of its validator, so later
        // validators with the same name can be detected.
        Map<String, String> customFormatNames = new HashMap<>();
        // Iteration follows the HashSet from getFormatValidators, whose order is not specified.
        // When two validators share a format name, which one gets registered is therefore not
        // fixed.
        for (FormatValidator validator: getFormatValidators()){
            String formatName = validator.formatName();
            // Only the first validator seen for a format name is added to the builder; a later one
            // for that name is skipped and only adds a line to the warning text.
            if (customFormatNames.containsKey(formatName)){
                logMessage = logMessage.concat("- The " + formatName + " was assigned ");
                // A matching class name means two instances of one validator class reached the
                // set; a different name means two distinct classes claim one format.
                if(customFormatNames.get(formatName).equals(validator.getClass().getName())){
                    logMessage = logMessage.concat("the same format validator [" + validator.getClass().getName() + "] twice.\n");
                }else{
                    logMessage = logMessage.concat("multiple format validators. The validator that is being considered is [" + validator.getClass().getName() + "].\n  " +
                            "Ensure there is only one validator assigned to a key to avoid this warning message in the future.\n");
                }
            } else {
               // Records the name before registering, so every later validator with this format
               // name takes the duplicate branch above.
               customFormatNames.put(formatName,validator.getClass().getName());
               builder = builder.addFormatValidator(validator);
            }
        }
        // The warning is logged at most once per call, after every validator has been examined.
        if(!logMessage.isEmpty()){
            logMessage = ConfigSchemaUtil.PREFIX_LOG_MESSAGE + logMessage;
            // development.mode from the global configuration decides whether the longer classpath
            // advice is appended; a null lookup counts as false.
            Boolean devMode = Optional.ofNullable(GlobalYConfigFactory.getGlobalConfig().getBoolean("development.mode")).orElse(Boolean.FALSE);
            if(devMode){
                logMessage = logMessage.concat("The most common reason for the above log message(s) is due to a jar being added to the classpath more than once.\n" +
                        "Kindly make sure that the directories holding the Yali jars are not placed in the classpath twice or that the same jars of different versions are not being used together.\n" +
                        "If duplicate validators(validators which have the same class name) are present for a key, the first one encountered by the JVM will be considered.\n" +
                        "However, the order in which classes are loaded into the JVM can vary across different environments or configurations.\n" +
                        "As a result, the specific validator that gets loaded might not be the same each time, leading to inconsistent behavior.");
            }
            LOG.log(Level.WARNING,logMessage);
        }
        // The loader gets the schema JSON together with the format validators collected above, so
        // format keywords in the schema are checked by them.
        SchemaLoader loader = builder.schemaJson(schemaJSON).build();
        Schema schema = loader.load().build();

        JSONObject inputJSON = toJSON(inputConfig);
         try {
            schema.validate(inputJSON);
        } catch (ValidationException ve) {
            // A failed check is not rethrown as it is. ValidationExceptionUtil.transform also
            // receives the input and schema Configs, and whatever it returns is thrown.
            throw ValidationExceptionUtil.transform(ve, inputConfig, schemaConfig);
        }
        return inputConfig;
    }

    /**
     * Collects the format validators for validate: ClassNameFormatValidator always, plus one new
     * instance of each class named in the global format-validators list. Each is created through
     * the thread's context class loader and its no-argument constructor.
     */
    private static Set<FormatValidator> getFormatValidators() {
        Set<FormatValidator> localValidators = new HashSet<>();
        localValidators.add(new ClassNameFormatValidator());
        List<String> validatorNames = GlobalYConfigFactory.getGlobalConfig().getStringList(GLOBAL_CONFIG_FORMATVALIDATOR);
        if(validatorNames != null){
            Set<FormatValidator> configuredValidators = validatorNames.stream().map(vName -> {
                try {
                    // A class that cannot be loaded, lacks a no-argument constructor or is not a
                    // FormatValidator makes the whole call fail with a RuntimeException naming
                    // that class.
                    return (FormatValidator) Thread.currentThread().getContextClassLoader().loadClass(vName).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Exception occurred while instantiating the configured format validator " + vName);
                }
            }).collect(Collectors.toSet());
            // Both sets merge by equals, so whether two instances of one class both remain depends
            // on that class's equals.
            localValidators.addAll(configuredValidators);
        }
        return localValidators;
    }

}
