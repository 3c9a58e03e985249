// Stand-in for the outside ru.simplecode utility library, which no registry serves: the one shared
// Jackson mapper.
package ru.simplecode.util;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

    private static final ObjectMapper MAPPER_DEFAULT = new ObjectMapper();

    public static ObjectMapper getMapperDefault() {
        return MAPPER_DEFAULT;
    }
}
