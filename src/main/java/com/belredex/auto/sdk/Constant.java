/*
 * Holds the static output locations, relative to the project root, where generated Java sources,
 * resources, web assets and views are written; all Java paths hang off basePath.
 */
package com.belredex.auto.sdk;

/**
 * 常量维护
 * 
 */
public class Constant {
	
	/**
	 * Fallback when AutoCreateProject.packageName is null. basePath below is computed once at
	 * class load, so packageName must be set before Constant is first used; "a.b" gives
	 * "src/main/java/a/b/".
	 */
	public static String defaultPackage = "com.logicalthinking";

	//##java
	public static String basePath = "src/main/java/"+(AutoCreateProject.packageName == null ? defaultPackage : AutoCreateProject.packageName).replaceAll("\\.", "/")+"/";
	/**
	 * replace swaps every "/main/" segment, so "src/main/java/a/b/" becomes "src/test/java/a/b/".
	 */
	public static String testPath = Constant.basePath.replace("/main/", "/test/");
	/**
	 * Derived paths are fixed when the class loads; reassigning basePath later does not update
	 * them.
	 */
	public static String entityPath = Constant.basePath+"entity/";
	public static String servicePath = Constant.basePath+"service/";
	public static String serviceImplPath = Constant.basePath+"service/impl/";
	public static String warnMsg = "warning message： ";
	public static String bizPath = Constant.basePath+"biz/";
	public static String utilPath = Constant.basePath+"utils/";
	public static String mappingsPath = Constant.basePath+"mappings/";
	
	//##resources
	public static String configPath = "src/main/resources/";
	
	//##controller
	public static String controllerPath = Constant.basePath+"controller/";
	public static String baseUrl = "manage/";
	
	//##style
	public static String style_folder = "src/main/webapp/style";
	public static String style_folder_css = "src/main/webapp/style/css";
	public static String style_folder_image = "src/main/webapp/style/images";
	public static String style_folder_js = "src/main/webapp/style/js";
	//##view
	public static String view_folder_html = "src/main/webapp/WEB-INF/view/html";
	public static String view_folder_error = view_folder_html+"/error";
	//##WEB-INF
	public static String webxml_path = "src/main/webapp/WEB-INF/";
}
