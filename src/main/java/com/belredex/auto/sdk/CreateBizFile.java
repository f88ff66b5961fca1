/*
 * Generates a Spring @Service business class named <Entity>Biz.java under Constant.bizPath for one
 * entity. createFile creates the directory, skips a file that already exists, and writes the
 * package, imports and class header. It then appends the fragments returned by five private
 * builders for the list, by-key, insert, update and delete methods. Each generated method
 * delegates to an injected <entity>Service and wraps the outcome in a JSONEntity with ConstantUtil
 * codes. Both date formatters are instance state shared across calls.
 */
package com.belredex.auto.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自动创建Biz文件
 */
public class CreateBizFile {
	
	/**
	 * Millisecond timestamp printed to the console beside each generated path.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * entityName may start with either case. primaryKeyType and primaryKey only shape the by-key
	 * method, and tableComment and author only the class Javadoc.
	 */
	public void createFile(String entityName, String primaryKeyType, String primaryKey, String tableComment, String author) throws Exception {

		String lowerName  = MyStringUtil.toLowerCaseFirstOne(entityName);
		String upperName = MyStringUtil.toUpperCaseFirstOne(entityName);
		
		String path = Constant.bizPath;
		String filepath = path+upperName+"Biz.java";
		
		File dir = new File(path);
		if(!dir.exists()) { //判断文件目录是否存在
			dir.mkdirs();
		}
		//如果存在则跳过
		File file = new File(filepath);
		// An existing Biz file is never overwritten, so a rerun leaves it untouched; delete the
		// file to regenerate it.
		if(file.exists()) {
			System.out.println(Constant.warnMsg+path+upperName+"Biz.java 已存在");
			return;
		}
		
		System.out.println(sdf.format(new Date())+" "+filepath);
		StringBuffer sb = new StringBuffer();
		
		// Package names come from the directory paths via parsePackName, so they follow Constant
		// and AutoCreateProject.packageName.
		sb.append("package "+MyStringUtil.parsePackName(path)+";\n\n");
		sb.append("import java.util.List;\n");
		sb.append("import java.util.Map;\n\n");
		sb.append("import javax.annotation.Resource;\n\n");
		sb.append("import org.apache.commons.lang.StringUtils;\n");
		sb.append("import org.springframework.stereotype.Service;\n");
		sb.append("import "+MyStringUtil.parsePackName(Constant.entityPath)+"."+upperName+";\n");
		sb.append("import "+MyStringUtil.parsePackName(Constant.servicePath)+"."+upperName+"Service;\n");
		sb.append("import "+MyStringUtil.parsePackName(Constant.utilPath)+".ConstantUtil;\n\n");
		sb.append("import "+MyStringUtil.parsePackName(Constant.utilPath)+".JSONEntity;\n\n");
		
		sb.append("/**\n");
		sb.append(" * "+tableComment+"业务处理类\n");
		sb.append(" * \n");
		sb.append(" * @author "+author+"\n");
		sb.append(" * @version 1.0\n");
		sb.append(" * @date "+format.format(new Date())+"\n");
		sb.append(" */\n");
		sb.append("@Service\n");
		sb.append("public class "+upperName+"Biz {\n\n");
		
		// The injected field name lowerName+"Service" must match the name every fragment below
		// calls; entity "User" gives userService.
		sb.append("\t@Resource\n");
		sb.append("\tprivate "+upperName+"Service "+lowerName+"Service;\n\n");
		
		// Fragments are appended in this order, and each ends with a blank line, so the closing
		// brace follows directly.
		sb.append(selectEntityList(entityName));
		sb.append(selectEntityById(entityName, primaryKeyType, primaryKey));
		sb.append(insertEntity(entityName));
		sb.append(updateEntity(entityName));
		sb.append(deleteEntity(entityName));
		
		sb.append("}");
		
		// getBytes uses the platform default charset, which decides how the Chinese comment text
		// is encoded in the output file.
		OutputStream oos = new FileOutputStream(file);
		oos.write(sb.toString().getBytes());
		oos.flush();
		oos.close();
	}
	
	/**
	 * For "user", emits userList(Map), which returns selectUserList(map) as the data and
	 * selectUserListCount(map) as the total, so the count uses the same filter map.
	 */
	private String selectEntityList(String entityName) {
		
		String upperName = MyStringUtil.toUpperCaseFirstOne(entityName);
		String lowerName = MyStringUtil.toLowerCaseFirstOne(entityName);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\t/**\n");
		sb.append("\t * 查询"+upperName+"集合\n");
		sb.append("\t */\n");
		sb.append("\tpublic JSONEntity<List<"+upperName+">> "+lowerName+"List(Map<String, Object> map) throws Exception{\n");
		sb.append("\t\tList<"+upperName+"> "+lowerName+"s = "+lowerName+"Service.select"+upperName+"List(map);\n");
		sb.append("\t\tint total = "+lowerName+"Service.select"+upperName+"ListCount(map);\n");
		sb.append("\t\treturn new JSONEntity<List<"+upperName+">>(ConstantUtil.CODE_200, "+lowerName+"s, total);\n");
		sb.append("\t}\n\n");
		
		return sb.toString();
	}
	
	/**
	 * For primaryKey "id", emits userById(String id). A blank id returns CODE_404 with MSG_404
	 * without calling the service.
	 */
	private String selectEntityById(String entityName, String primaryKeyType, String primaryKey) {
		
		String upPrimaryKey = MyStringUtil.toUpperCaseFirstOne(primaryKey);
		String upperName = MyStringUtil.toUpperCaseFirstOne(entityName);
		String lowerName = MyStringUtil.toLowerCaseFirstOne(entityName);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\t/**\n");
		sb.append("\t * 根据"+primaryKey+"查询"+upperName+"\n");
		sb.append("\t */\n");
		sb.append("\tpublic JSONEntity<"+upperName+"> "+lowerName+"By"+upPrimaryKey+"(String "+primaryKey+") throws Exception{\n");
		sb.append("\t\tif (StringUtils.isNotBlank("+primaryKey+")) {\n");
		// Only the exact string "Integer" adds Integer.parseInt; any other type, such as "Long",
		// passes the String argument straight to the service.
		if("Integer".equals(primaryKeyType)){
			sb.append("\t\t\t"+upperName+" "+lowerName+" = "+lowerName+"Service.select"+upperName+"By"+upPrimaryKey+"(Integer.parseInt("+primaryKey+"));\n");
		}else{
			sb.append("\t\t\t"+upperName+" "+lowerName+" = "+lowerName+"Service.select"+upperName+"By"+upPrimaryKey+"("+primaryKey+");\n");
		}
		sb.append("\t\t\treturn new JSONEntity<"+upperName+">(ConstantUtil.CODE_200, "+lowerName+");\n");
		sb.append("\t\t} else {\n");
		sb.append("\t\t\treturn new JSONEntity<"+upperName+">(ConstantUtil.CODE_404, ConstantUtil.MSG_404);\n");
		sb.append("\t\t}\n");
		sb.append("\t}\n\n");
		
		return sb.toString();
	}
	
	/**
	 * Emits insertUser(User user), which returns MSG_ADD_SUCCESS; the service call's return value
	 * is not used.
	 */
	private String insertEntity(String entityName) {
		
		String upperName = MyStringUtil.toUpperCaseFirstOne(entityName);
		String lowerName = MyStringUtil.toLowerCaseFirstOne(entityName);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\t/**\n");
		sb.append("\t * 新增"+upperName+"\n");
		sb.append("\t */\n");
		sb.append("\tpublic JSONEntity<"+upperName+"> insert"+upperName+"("+upperName+" "+lowerName+") throws Exception{\n");
		sb.append("\t\t"+lowerName+"Service.insert"+upperName+"("+lowerName+");\n");
		sb.append("\t\treturn new JSONEntity<"+upperName+">(ConstantUtil.CODE_200, ConstantUtil.MSG_ADD_SUCCESS);\n");
		sb.append("\t}\n\n");
		
		return sb.toString();
	}
	
	/**
	 * Same shape as insertEntity, with update in the names and MSG_EDIT_SUCCESS.
	 */
	private String updateEntity(String entityName) {
		
		String upperName = MyStringUtil.toUpperCaseFirstOne(entityName);
		String lowerName = MyStringUtil.toLowerCaseFirstOne(entityName);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\t/**\n");
		sb.append("\t * 修改"+upperName+"\n");
		sb.append("\t */\n");
		sb.append("\tpublic JSONEntity<"+upperName+"> update"+upperName+"("+upperName+" "+lowerName+") throws Exception{\n");
		sb.append("\t\t"+lowerName+"Service.update"+upperName+"("+lowerName+");\n");
		sb.append("\t\treturn new JSONEntity<"+upperName+">(ConstantUtil.CODE_200, ConstantUtil.MSG_EDIT_SUCCESS);\n");
		sb.append("\t}\n\n");
		
		return sb.toString();
	}
	
	/**
	 * Unlike the by-key method, delete takes the whole Map and passes it to the service, returning
	 * MSG_DEL_SUCCESS.
	 */
	private String deleteEntity(String entityName) {
		
		String upperName = MyStringUtil.toUpperCaseFirstOne(entityName);
		String lowerName = MyStringUtil.toLowerCaseFirstOne(entityName);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\t/**\n");
		sb.append("\t * 删除"+upperName+"\n");
		sb.append("\t */\n");
		sb.append("\tpublic JSONEntity<"+upperName+"> delete"+upperName+"(Map<String, Object> map) throws Exception{\n");
		sb.append("\t\t"+lowerName+"Service.delete"+upperName+"(map);\n");
		sb.append("\t\treturn new JSONEntity<"+upperName+">(ConstantUtil.CODE_200, ConstantUtil.MSG_DEL_SUCCESS);\n");
		sb.append("\t}\n\n");
		
		return sb.toString();
	}
	
}
