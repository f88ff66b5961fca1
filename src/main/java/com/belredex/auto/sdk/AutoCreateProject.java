package com.belredex.auto.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 程序入口：在当前目录（Web项目根目录）下为一张表生成 Mapper XML 和 Biz 类
 */
public class AutoCreateProject {

	/**
	 * 项目根包名，须在 Constant 加载之前设置
	 */
	public static String packageName;

	/**
	 * 参数：packageName entityName primaryKeyType primaryKey columns dbType schema tableComment author
	 */
	public static void main(String[] args) throws Exception {
		// Fewer than 9 arguments prints usage and writes nothing. Extra arguments are ignored.
		if(args.length < 9) {
			System.out.println("用法: java com.belredex.auto.sdk.AutoCreateProject packageName entityName primaryKeyType primaryKey columns(逗号分隔) dbType(1.sqlserver 2.mysql 3.DB2) schema tableComment author");
			return;
		}
		// Must be set before the generators run, because Constant reads the package name when it
		// loads.
		packageName = args[0];
		//字段集合，空参数为空集合
		List<String> columns = args[4].isEmpty() ? new ArrayList<String>() : Arrays.asList(args[4].split(","));
		// A non-numeric dbType throws here, before either file is written.
		new CreateMapperMXL().createMapperFile(args[1], args[2], args[3], columns, Integer.valueOf(args[5]), args[6]);
		new CreateBizFile().createFile(args[1], args[2], args[3], args[7], args[8]);
	}
}
