/*
 * Static helpers for Typesafe Config: loading and layering classpath resource files, and building
 * or walking dot-separated key paths, including relative keys that climb with ## tokens.
 */
package com.zoho.yali.config.base.wrapper;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.stream.Collectors;

public class ConfigUtil {

    static final String CUSTOM_KEY = "<customkey>";
    static final String ARRAY_KEY = "<arrayindex>";
    private static final String RELATIVE_TOKEN = "##";

    /**
     * Reads a resource through the class loader of ConfigWrapperFactory as one string, joining its
     * lines with the platform line separator.
     */
    private static String getResourceFileAsString(String fileName) throws IOException {
        ClassLoader classLoader = ConfigWrapperFactory.class.getClassLoader();
        InputStream stream = classLoader.getResourceAsStream(fileName);
        // A missing resource gives null, which the caller skips.
        if(stream == null) return null;
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(stream))){
            return reader.lines().collect(Collectors.joining(System.lineSeparator()));
        }
    }

    /**
     * Earlier files take precedence because each later file is only a fallback: for a.conf then
     * b.conf, a key set in both keeps a.conf's value.
     */
    static Config getConfigFromResourceFiles(Collection<String> configResourceFileNames) throws IOException {
        Config config = ConfigFactory.empty();
        for(String configFileName : configResourceFileNames){
            String configFileStr = getResourceFileAsString(configFileName);
            if(configFileStr != null){
                Config childConfig = ConfigFactory.parseString(configFileStr);
                config =  config.withFallback(childConfig);
            }
        }
        return config;
    }

    static String appendPath(String parentPath, String... childPaths){
        String childPath = String.join(".", childPaths);
        return parentPath.isEmpty() ? childPath : String.join(".", parentPath, childPath);
    }

    /**
     * Cuts the path just before the first <arrayindex> or <customkey> placeholder, dropping the
     * dot before it. For example, a.b.<arrayindex>.c gives a.b, and a path with neither is
     * returned whole.
     */
    static String getNextSolidPath(String fullPath){
        int length = fullPath.length();
        int nextArrayLength = fullPath.contains(ARRAY_KEY) ? fullPath.indexOf(ARRAY_KEY) - 1 : length;
        int nextAdditionalLength = fullPath.contains(CUSTOM_KEY) ? fullPath.indexOf(CUSTOM_KEY) - 1 : length;

        return fullPath.substring(0, Integer.min(length, Integer.min(nextArrayLength, nextAdditionalLength)));
    }

    static String getPreviousPath(String fullPath){
        return fullPath.contains(".") ? fullPath.substring(0, fullPath.lastIndexOf(".")) : "";
    }

    /**
     * Strips currentPath and the dot after it: a.b.c relative to a.b gives c.
     */
    static String getRelativePath(String fullPath, String currentPath){
        return fullPath.startsWith(currentPath) ? fullPath.substring(currentPath.length() + 1) : fullPath;
    }

    /**
     * Walks the relative key token by token: ## moves up one level, and any other token is
     * appended. From a.b.c, ##.d gives a.b.d and ##.##.x gives a.x.
     */
    static String getAbsoluteOverridingKey(String currentKeyPath, String relativeOverridingKey){
        String[] tokens = relativeOverridingKey.split("\\.");
        for(String token: tokens){
            if(token.equals(RELATIVE_TOKEN)){
                //Go till the parent module of current key
                currentKeyPath = getPreviousPath(currentKeyPath);
            } else {
                //Be in the current module and append current token
                currentKeyPath = appendPath(currentKeyPath,token);
            }
        }
        return currentKeyPath;
    }


}
