/*
 * Checks that a configured string names a class on the context class loader's classpath. Under the
 * format name "class" it plugs into everit JSON Schema, and a static overload also requires the
 * class to be a subtype of a given base class.
 */
package com.zoho.yali.config.base.schema.validator;

import java.util.Optional;

import org.everit.json.schema.FormatValidator;

public class ClassNameFormatValidator implements FormatValidator
{
	
	@Override
	public Optional<String> validate(String className)
	{
		try
        {
            // Passing false loads the class without initialising it, so checking never runs its
            // static initialisers.
            Class.forName(className, false, Thread.currentThread().getContextClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            return Optional.of(String.format( "configured class name [%s] is not present in classpath", className));
        }
        return Optional.empty();
	}

	@Override
	public String formatName()
	{
		// Schemas refer to this check by "format": "class".
		return "class";
	}
	
	public static Optional<String> validate(String className, Class<?> baseClass)
	{
		try
		{
			// isAssignableFrom accepts the base class itself, its subclasses and, for an
			// interface, any implementer.
			if (!baseClass.isAssignableFrom(Class.forName(className, false, Thread.currentThread().getContextClassLoader())))
			{
	            return Optional.of(String.format("configured class name [%s] is not an instance of [%s]", className, baseClass.getName()));
	        }
	    }
		catch (ClassNotFoundException e)
		{
	        return Optional.of(String.format( "configured class name [%s] is not present in classpath", className));
	    }
		return Optional.empty();
	}
}
