package com.zoho.yali.config.base.wrapper;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigOrigin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.everit.json.schema.CombinedSchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.Schema;
import org.everit.json.schema.ValidationException;

/**
 * Handles the task of converting the ValidationException to a well readable form. It deals with
 * JsonSchema related stuffs. Layman users need not worry about this
 *
 */
public class ValidationExceptionUtil {
    /**
     * Logs under the ValidationException class name rather than this class.
     */
    private static final Logger OUT = Logger.getLogger(ValidationException.class.getName());

    /**
     * Logs the readable form through printErrors, then joins the leaf messages one per line.
     */
    static RuntimeException transform(ValidationException ve, Config inputConfig, Config schemaConfig) {
        printErrors(ve, inputConfig, schemaConfig);
        List<String> messages = new ArrayList<>();
        collectMessages(ve, messages);
        return new RuntimeException(String.join("\n", messages));
    }

    /**
     * Depth-first. Only leaf messages are kept, so a wrapper such as "Total 1 errors occured"
     * never appears.
     */
    static void collectMessages(ValidationException ve, List<String> messages) {
        List<ValidationException> exceptions = ve.getCausingExceptions();
        if(exceptions.isEmpty()) {
            messages.add(ve.getMessage());
        }
        for (ValidationException innerVe : ve.getCausingExceptions()) {
            collectMessages(innerVe, messages);
        }
    }

    /**
     * Custom manipulators used to translate a ValidationException into a readable message.
     * Manipulators returning true for {@code skipIfApplicable()} mark an exception (and its causing
     * exceptions) as skippable; the messages of all other applicable manipulators are joined in the
     * order they are added here.
     */
    private static final List<CustomValidationManipulator> VE_MANIPULATORS = new ArrayList<>();
    static {
        // The order here sets the order of joined messages. Skippable manipulators also appear in
        // getErrorMessage, but printErrors checks them first.
        VE_MANIPULATORS.add(new RequiredKeyViewError());
        VE_MANIPULATORS.add(new RequiredKeyViewAttribute("type"));
        VE_MANIPULATORS.add(new RequiredKeyViewAttribute("mode"));
        VE_MANIPULATORS.add(new RequiredKeyViewAttribute("title"));
        VE_MANIPULATORS.add(new ConditionalViewAttributeInnerError());
        VE_MANIPULATORS.add(new ConditionalViewAttributeOuterError());
        VE_MANIPULATORS.add(new CoreDataProviderCountError());
    }

    private interface CustomValidationManipulator {
        public abstract boolean isApplicable(ValidationException exception);
        /**
         * The empty default means "no message" to printErrors.
         */
        default String getMessage(ValidationException ve) {
            return "";
        }
        default boolean skipIfApplicable() {
            return false;
        }
    }

    /**
     * Returns true once this exception or a descendant has been logged or skipped. A leaf that no
     * manipulator matches returns false, so its parent logs its own message instead.
     */
    private static boolean printErrors(ValidationException ve, Config inputConfig, Config schemaConfig) {
        // Skippable exceptions are dropped with their whole subtree and still count as handled.
        if(isSkippableException(ve)) {
            return true;
        }

        boolean hasFoundDefinedError = false;
        String manipulatedMessage = getErrorMessage(ve);
        if(manipulatedMessage.equals("")) {
            // No manipulator matched, so descend. Every child is visited, even after one has
            // reported, so all defined errors get logged.
            for (ValidationException exception : ve.getCausingExceptions()) {
                boolean currentHasFoundDefinedError = printErrors(exception, inputConfig, schemaConfig);
                hasFoundDefinedError = hasFoundDefinedError || currentHasFoundDefinedError;
            }
  
            /*
             * If no rule applied to any of the causing exceptions of this ValidationException, then print the ValidationException message
             */
            if(!hasFoundDefinedError && !ve.getCausingExceptions().isEmpty()) {
                // Runs only for non-leaf exceptions. A leaf with no match falls through and
                // returns false.
                printErrorMessage(ve.getMessage(), ve, inputConfig);
                return true;
            }
 
            return hasFoundDefinedError;
        }
        printErrorMessage(manipulatedMessage, ve, inputConfig);
        return true;
    }

    /**
     * Logs the informations in the appropriate format
     *
     * @param inputMessage Message to be displayed to the user
     * @param ve The ValidationException occurred
     * @param inputConfig The configuration which is wrong
     */
    private static void printErrorMessage(String inputMessage, ValidationException ve, Config inputConfig) {
        // Output looks like "No views are configured, in the file (x) at line number [n]".
        ConfigOrigin origin = getOrigin(ve, inputConfig);
        OUT.severe(inputMessage + ", in the file (" + origin.filename() + ") at line number ["+ origin.lineNumber() + "]");
    }

    private static boolean isSkippableException(ValidationException exception) {
        return VE_MANIPULATORS.stream()
                .filter(CustomValidationManipulator:: skipIfApplicable)
                .anyMatch(manipulator -> manipulator.isApplicable(exception));
    }
    /**
     * Joins the messages of every applicable manipulator with ",", in list order. Gives "" when
     * none apply, which printErrors treats as "no rule".
     */
    private static String getErrorMessage(ValidationException exception) {
        return VE_MANIPULATORS.stream()
                .filter(manipulator -> manipulator.isApplicable(exception))
                .map(manipulator -> manipulator.getMessage(exception))
                .collect(Collectors.joining(","));
    }

    /**
     * Drops everything up to the first "/" and turns the rest into a dotted config path.
     * "#/view/data" gives "view.data". A pointer without "/" gives null.
     */
    static String getConfigPath(String pointer){
        return pointer.contains("/") ? pointer.substring(pointer.indexOf("/") + 1).replace("/", ".") : null;
    }

    /**
     * Returns the {@link ConfigOrigin} of the leaf configuration which caused the ValidationException
     *
     * @param exception The ValidationException occurred
     * @param inputConfig The configuration which is wrong
     * @return The {@link ConfigOrigin} of the input configuration which caused the ValidationException
     */
    private static ConfigOrigin getOrigin(ValidationException exception, Config inputConfig) {
        // Points to the file and line of the offending value. With no "/" in the pointer, or a
        // pointer into an array that a config path cannot name, it falls back to the origin of the
        // whole input.
        String configPath = getConfigPath(exception.getPointerToViolation());
        return configPath != null && inputConfig.hasPath(configPath) ? inputConfig.getValue(configPath).origin() :
                                            inputConfig.origin();
    }

    /**
     * Returns the core data providers of the provided oneOf schema, one entry per subschema with its
     * required properties separated by a comma
     *
     * @param oneOfSchema The Schema
     * @return Collection of String, each of format String.join(",", subschema.getRequiredProperties())
     */
    private static Collection<String> getCoreDataProviders(Schema oneOfSchema) {
        // One entry per subschema. Subschemas requiring empCore and deptCore print as "[empCore,
        // deptCore]". A subschema requiring two keys prints them as "a,b".
        return ((CombinedSchema) oneOfSchema).getSubschemas().stream()
            .map(s -> String.join(",", ((ObjectSchema) s).getRequiredProperties()))
            .collect(Collectors.toList());
    }

    /**
     * True only for a pointer with exactly two segments after the root, the first being "view".
     * "#/view/data" becomes "view/data", then "view", so true. "#/view" and "#/view/1/DEV/x" give
     * false.
     */
    private static boolean hasOccurredAtView(String pointer) {
        if(pointer.contains("/")) {
            pointer = pointer.substring(pointer.indexOf("/") + 1);
            if(pointer.contains("/")) {
                pointer = pointer.substring(0, pointer.lastIndexOf("/"));
                return pointer.equals("view");
            }
        }

        return false;
    }

    /**
     * Last pointer segment. "#/view/emplist" gives "emplist".
     */
    private static String getViewName(String viewPointer) {
        return viewPointer.substring(viewPointer.lastIndexOf("/") + 1);
    }

    /*
     * Implementations of CustomValidationManipulator
     */

    /**
     * Handles the error which occurs when 'required key [view] not found'
     *
     * @see CustomValidationManipulator
     * @see RequiredKeyViewAttribute
     */
    private static class RequiredKeyViewError implements CustomValidationManipulator {
        @Override
        public boolean isApplicable(ValidationException exception) {
            // Matched by exact text, so any change in the validator's wording stops this rule.
            return exception.getErrorMessage().equals("required key [view] not found");
        }

        public String getMessage(ValidationException exception) {
            return "No views are configured";
        }
    }

    // ex: 'type' is not configured for the view 'emplist'
    // ex: 'title' is not configured for the view 'empListDA'
    /**
     * Handles {@code 'required key [type] not found'} in the view scope
     * Handles {@code 'required key [mode] not found'} in the view scope
     * Handles {@code 'required key [title] not found'} in the view scope
     *
     * @see CustomValidationManipulator
     * @see RequiredKeyViewError
     */
    private static class RequiredKeyViewAttribute implements CustomValidationManipulator {
        private final String attributeName;

        @Override
        public boolean isApplicable(ValidationException exception) {
        /*
            VE: #/view/data:
                required key [type] not found
            VE: #/view/data:
                required key [mode] not found
            VE: #/view/efSharing:
                required key [title] not found
        */
            return  hasOccurredAtView(exception.getPointerToViolation()) &&
                    exception.getErrorMessage().equals("required key [" + attributeName + "] not found");
        }

        @Override
        public String getMessage(ValidationException exception) {
            return "'" + attributeName + "' is not configured for the view '" + getViewName(exception.getPointerToViolation()) + "'";
        }

        public RequiredKeyViewAttribute(String attributeName) {
            this.attributeName = attributeName;
        }
    }

    // ex: More than one core data provider [empCore, deptCore] configured for the view 'emplist'
    // ex: No core data provider [empCore, deptCore] configured for the view 'emplist'
    /**
     * Handles {@code 'oneOf'} violations when trying for core data provider in the view scope
     *
     * @see CustomValidationManipulator
     * @see RequiredKeyViewAttribute
     */
    private static class CoreDataProviderCountError implements CustomValidationManipulator {
        /**
         * The casts assume a "oneOf" schema whose subschemas are ObjectSchemas. The rule applies
         * only if at least one subschema requires some property.
         */
        public boolean isApplicable(ValidationException exception) {
            return (exception.getKeyword() != null && exception.getKeyword().equals("oneOf")) &&
                    hasOccurredAtView(exception.getPointerToViolation()) &&
                    ((CombinedSchema) exception.getViolatedSchema()).getSubschemas().stream()
                            .anyMatch(os->((ObjectSchema)os).getRequiredProperties() != null && !((ObjectSchema)os).getRequiredProperties().isEmpty());
        }

        public String getMessage(ValidationException exception) {
            // "0 subschemas matched" means none was configured. Any other oneOf failure is
            // reported as more than one.
            String prefix = exception.getErrorMessage().contains("0 subschemas matched")? "No" : "More than one";
            return prefix + " core data provider " + getCoreDataProviders(exception.getViolatedSchema()) +
                        " configured for the view '" + getViewName(exception.getPointerToViolation()) + "'" ;
        }
    }

    // Ex: view.file.uploadCommand as the view type is upload and also viceversa
         private static class ConditionalViewAttributeInnerError implements CustomValidationManipulator {
                    /**
                     * True only when every causing exception is a failed "then" branch. The
                     * non-empty check keeps allMatch from being vacuously true.
                     */
                    public boolean isApplicable(ValidationException exception) {
            /*
            VE: #/view/1/DEV/sampleView:
            required key [view] not found, Total 1 errors occured,
            1) #/view/1/DEV/sampleView/if:
            All subschemas (0) of 'allOf' failed, Total 1 errors occured,
            1) #/view/1/DEV/sampleView/then:
            All components of 'oneOf' failed, Total 1 errors occured,
            1) #/view/1/DEV/sampleView/then/oneOf/data:
            input is invalid against the "then" schema, Total 1 errors occured,
            1) #/view/1/DEV/sampleView/then/oneOf/data/then:
            required key [uploadCommand] not found
            */

            /*
            VE: #/view/1/DEV/sampleView:
            required key [view] not found, Total 1 errors occured,
            1) #/view/1/DEV/sampleView/if:
            All subschemas (0) of 'allOf' failed, Total 1 errors occured,
            1) #/view/1/DEV/sampleView/then:
            All components of 'oneOf' failed, Total 1 errors occured,
            1) #/view/1/DEV/sampleView/then/oneOf/data:
            input is invalid against the "then" schema, Total 1 errors occured,
            1) #/view/1/DEV/sampleView/then/oneOf/data/then:
            required key [protocol] not found
            */

                        return ((exception.getKeyword() != null && exception.getKeyword().equals("allOf")) &&
                                    hasOccurredAtView(exception.getPointerToViolation()) &&
                                    (!exception.getCausingExceptions().isEmpty() && exception
                                            .getCausingExceptions().stream()
                                            .allMatch(ve -> ve.getErrorMessage()
                                                                   .equals("input is invalid against the \"then\" schema"))));
                    }

        /**
         * An applicable exception is skipped together with its causes, so nothing is logged for
         * it.
         */
        @Override
        public boolean skipIfApplicable() {
            return true;
        }
    }

    // ex: Mismatch occured between the View type and the data provider configured
        /**
         * Handles {@code 'All subschemas failed'} of an {@code 'allOf'} in the view scope when none of its
         * causing exceptions is a core data provider count error.
         *
         * @see CustomValidationManipulator
     */
    private static class ConditionalViewAttributeOuterError implements CustomValidationManipulator {
        /**
         * True when no causing exception is a core data provider count error. Such a child is left
         * to the recursion, so CoreDataProviderCountError can report it.
         */
        public boolean isApplicable(ValidationException exception) {
            /*
             * VE: #/view/sampleView:
             * All subschemas (0) of 'allOf' failed, Total 1 errors occurred,
             * 1) #/view/sampleView/if:
             * All components of 'oneOf' failed, Total 1 errors occurred,
             * 1) #/view/sampleView/if/oneOf/view:
             * required key [data] not found
             */
            return ((exception.getKeyword() != null && exception.getKeyword().equals("allOf")) &&
                    hasOccurredAtView(exception.getPointerToViolation()) &&
                    (!exception.getCausingExceptions().isEmpty() && !exception
                            .getCausingExceptions().stream()
                            .anyMatch(ve -> new CoreDataProviderCountError().isApplicable(ve))));
        }

        public String getMessage(ValidationException exception) {
            return "Mismatch occured between the View type and the data provider configured";
        }
    }

}
