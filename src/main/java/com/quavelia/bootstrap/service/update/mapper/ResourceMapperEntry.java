package com.quavelia.bootstrap.service.update.mapper;

import java.nio.file.Path;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A file that an archive gave, with its hash or size, as kept in store/mapper/<id>.json.
 */
@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ResourceMapperEntry {
    private Path path;
    private String data;
}
