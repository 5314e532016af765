package com.td.lenovo.packages.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyFile {

	public static void copyFile(String srcPath, String destPath) throws IOException {
		copyFile(new File(srcPath), destPath);
	}

	public static void copyFile(File src, String destPath) throws IOException {
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(destPath);
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}
}
