package com.sankuai.waimai.irmo.vapcore.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A VAP animation read from a local file; building it opens the file, so a missing or unreadable
 * file fails here.
 */
public class FileSource implements AnimSource {

    private final File file;
    private final RandomAccessFile randomAccessFile;

    public FileSource(File file) throws FileNotFoundException {
        this.file = file;
        this.randomAccessFile = new RandomAccessFile(file, "r");
    }

    public File getFile() {
        return file;
    }

    public RandomAccessFile getRandomAccessFile() {
        return randomAccessFile;
    }

    @Override
    public void close() throws IOException {
        randomAccessFile.close();
    }
}
