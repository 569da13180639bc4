/*
 * Appends a string to the end of a named file, with three variants that differ in the writer used
 * and the line ending. Every variant swallows I/O errors, so a caller gets no sign that nothing
 * was written.
 */
package com.cylano.util.xmlparse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

public class FileLogAddWriter {

	public void AddConnext(String filename, String addstr) {

		FileWriter fw = null;

		try {
			File f = new File(filename);
			// The true flag opens the file in append mode; if opening fails, fw stays null and the
			// method returns below.
			fw = new FileWriter(f, true);
		} catch (IOException e) {

		}

		if (fw == null) {
			return;
		}

		PrintWriter pw = new PrintWriter(fw);

		pw.println(addstr); // 向文件里写入字符串，将新字符串追加在原文件内容之后
		pw.flush();

		try {
			fw.flush();
			pw.close();
			fw.close();
		} catch (IOException e) {
		}

	}

	public void AddConnext1(String filename, String addstr) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filename, true))); // 添加新内容
			// Writes CRLF explicitly, whereas println in AddConnext uses the platform line
			// separator.
			out.write(addstr + "\r\n");
		} catch (Exception e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}

	}

	public void AddConnext2(String filename, String addstr) {
		try {
			RandomAccessFile randomFile = new RandomAccessFile(filename, "rw");// 创建一个随机访问文件

			long fileLength = randomFile.length();
			randomFile.seek(fileLength);// 设置文件指针到文件末尾
			// writeBytes keeps only the low byte of each char, so characters above Latin-1 are not
			// written as given.
			randomFile.writeBytes(addstr + "\r\n");
			randomFile.close();

		} catch (IOException e) {
		}
	}
}
