/**
 * Declares the module's dependencies, with Lombok needed only at compile time through requires
 * static, and exports the base package plus six packages named under it.
 */
module com.zoho.yali.config.base {
  requires static lombok;
  requires org.json;
  requires org.reflections;
  requires everit.json.schema;
  requires typesafe.config;
  requires java.logging;
  exports com.zoho.yali.config.base;
  exports com.zoho.yali.config.base.validation;
  exports com.zoho.yali.config.base.globalconfig;
  exports com.zoho.yali.config.base.exception;
  exports com.zoho.yali.config.base.schema.validator;
  exports com.zoho.yali.config.base.validation.exception;
  exports com.zoho.yali.config.base.wrapper;
}
