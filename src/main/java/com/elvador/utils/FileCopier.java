package com.elvador.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileCopier {

    /**
     * Extracts every entry of a plain zip into destDir, keeping relative paths and overwriting
     * existing files. Returns the extracted files. A missing or corrupt zip, or an entry that
     * would land outside destDir, throws IOException.
     */
    public static List<File> copyFiles(File zip, File destDir) throws IOException {
        List<File> files = new ArrayList<>();
        String destPath = destDir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create dir: " + parent);
                }
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                files.add(target);
            }
        }
        return files;
    }

    public static List<File> unzip(File zip, File destDir) throws IOException {
        return copyFiles(zip, destDir);
    }
}
