package com.selvitro.videoeditor.source;

import java.io.FileDescriptor;

/**
 * The input of a composition: the descriptor the extractor and the metadata retriever read.
 */
public interface DataSource {
    /**
     * Returns a descriptor open for reading; both readers use this same descriptor.
     */
    FileDescriptor getFileDescriptor();
}
