/*
 * Reads a whole text file into one string and writes a string to a file, using the platform
 * default charset. readTextFile returns null for a missing file and otherwise returns all lines
 * joined together. writeTextFile replaces the file's contents. I/O errors are printed and not
 * thrown.
 */
package com.jaltatec.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 对文件的读写
 * 
 * 
 */
public class FileUtils {
		public static String readTextFile(String filename){
			File file=new File(filename);
			String results=null;
			if(!file.exists()){
				return null;
			}
			StringBuffer sb=new StringBuffer();
			// new一个BufferedReader对象，将文件内容读取到缓存
			BufferedReader reader=null;
			try {
				reader = new BufferedReader(new FileReader(filename));

				// 用来存放当前读的一行数据
				String tempString = null;
				// 一次读一行，读入null时文件结束
				while ((tempString = reader.readLine()) != null) {
					// 打印当前行内容
					System.out.println(tempString);
					// readLine strips line endings and none are added back, so a file holding "a",
					// newline, "b" is returned as "ab".
					sb=sb.append(tempString);
				 
				}
			 
			} catch (IOException e) {
				// After a read error, the lines read before the failure are still returned.
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			results=sb.toString();
		  return results;
		}
		public static void writeTextFile(String fileName ,String text){
			// 创建FileWriter对象，用来写入字符流
			FileWriter writer=null;
			try {
				// This constructor truncates an existing file or creates a new one; if opening
				// fails, writer stays null and the finally block skips it.
				writer = new FileWriter(fileName);
				writer.write(text);			 
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(writer!=null){
					try {
						writer.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
}
