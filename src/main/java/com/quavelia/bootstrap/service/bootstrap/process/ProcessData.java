package com.quavelia.bootstrap.service.bootstrap.process;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * One started process as kept in store/game-bootstrap.json and store/launcher-bootstrap.json.
 */
@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProcessData {
    private long processId;
    private String clientName;
}
