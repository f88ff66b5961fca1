/*
 * Generates a MyBatis mapper XML file for one table and writes it to the mappings folder.
 * createMapperFile picks a paged select by the database type code, then appends the shared
 * select-all, count, select-by-key, insert, update and delete statements, and writes the text as
 * UTF-8. Each builder method returns its own XML fragment as a string. parseList supplies the
 * optional equality filters shared by the selects, parseSort supplies the whitelisted order-by
 * column, and the static helpers build the insert and update column lists.
 */
package com.belredex.auto.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreateMapperMXL {

	/**
	 * Formats the timestamp printed with each generated file path; it is the class's only field.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * 创建Mapper XML文件
	 * @param classname 类名
	 * @param primaryKeyType 主键类型
	 * @param primaryKey 主键 id
	 * @param list 字段集合
	 * @param type 1. sqlserver 2. mysql 3.DB2
	 * @throws Exception
	 */
	public void createMapperFile(String classname,String primaryKeyType,String primaryKey,List<String> list,Integer type,String schema) throws Exception{
		// Raises the first letter, so "user" yields file UserMapper.xml and namespace ending in
		// UserMapper; the builders receive the raw classname and raise it again themselves.
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		String folder = Constant.mappingsPath;
		// The folder is concatenated directly, so Constant.mappingsPath has to end with a path
		// separator.
		String filepath = folder+className+"Mapper.xml";
		File dir = new File(folder);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(filepath);
		// An existing mapper is never overwritten: the method warns and returns before any XML is
		// built.
		if(file.exists()){
			System.out.println(Constant.warnMsg + folder+className + "Mapper.xml 已存在");
			return;
		}
		System.out.println(sdf.format(new Date())+" "+filepath);
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append("<!DOCTYPE mapper\n");
		sb.append("PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\"\n");
		sb.append("\"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">\n");
		// MyBatis binds these statements to the interface whose fully qualified name equals this
		// namespace, here the package derived from the folder plus className and "Mapper".
		sb.append("<mapper namespace=\""+ MyStringUtil.parsePackName(folder) +"."+className + "Mapper\">\n\n");
		// model is the table reference used by every statement after the paged select: the bare
		// class name unless type is 3, where it becomes an include of the schema_name fragment.
		String model = className;
		// Any type other than 1, 2 or 3 emits no paged select but still writes the other
		// statements; a null type throws NullPointerException on unboxing.
		if(type==1){
			//SQL Server
			schema="";
			sb.append(selectPageListSQLServer(classname,primaryKey,list));
		}else if(type==2){
			//MySQL
			schema="";
			sb.append(selectPageListMySQL(classname,primaryKey,list));
		}else if(type==3){
			//DB2 
			model = "<include refid=\"schema_name\"/>";
			// For schema "APP" and class "User" the fragment renders as APP.User wherever model is
			// included.
			sb.append("	<sql id=\"schema_name\">"+schema+"."+className+"</sql>\n\n");
			sb.append(selectPageListDB2(classname,primaryKey,list,model));
		}
		sb.append(selectAllListSQL(classname,primaryKey,list,model));
		sb.append(selectListCountSQL(classname,primaryKey,list,model));
		sb.append(selectByIdSQL(classname,primaryKeyType,primaryKey,model));
		sb.append(insertSQL(classname,primaryKeyType,primaryKey,list,model));
		sb.append(updateSQL(classname,primaryKey,list,model));
		sb.append(deleteSQL(classname,primaryKey,model));
		sb.append("</mapper>\n");
		// Bytes are encoded as UTF-8 to match the encoding declared in the XML prolog.
		OutputStream oos = new FileOutputStream(file);
		oos.write(sb.toString().getBytes("UTF-8"));
		oos.flush();
		oos.close();
	}

	/**
	 * SQL Server 分页查询
	 * @param classname
	 * @param primaryKey
	 * @param list
	 * @return
	 */
	private String  selectPageListSQLServer(String classname,String primaryKey,List<String> list){
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		StringBuffer buffer = new StringBuffer();
		buffer.append("	<!-- 分页查询 -->\n");
		buffer.append("	<select id=\"select"+className+"List\" parameterType=\"map\" resultType=\""+className+"\">\n");
		// Numbers rows by primary key descending, then keeps the first pageSize rows after
		// (pageIndex-1)*pageSize; pageIndex 3 and pageSize 10 give rows 21 to 30. The ${} values
		// are pasted as text, so both must be numeric.
		buffer.append("		select top ${pageSize} * from (\n");
		buffer.append("			select *,row_number() over(order by "+primaryKey+" desc \n");
		buffer.append("				) as rowNum from "+className+" where 1=1 \n");
		buffer.append(parseList(list));
		// &gt; is escaped because the statement sits inside XML; ordering by rowNum makes top take
		// the lowest numbers after the offset.
		buffer.append("		) a where a.rowNum &gt; (${pageIndex}-1)*${pageSize} order by a.rowNum\n");
		buffer.append("	</select>\n\n");
		return buffer.toString();
	}
	
	/**
	 * MySQL 分页查询
	 * @param classname
	 * @param primaryKey
	 * @param list
	 * @return
	 */
	private String  selectPageListMySQL(String classname,String primaryKey,List<String> list){
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		StringBuffer buffer = new StringBuffer();
		buffer.append("	<!-- 分页查询 -->\n");
		buffer.append("	<select id=\"select"+className+"List\" parameterType=\"map\" resultType=\""+className+"\">\n");
		// The where 1=1 lets every optional filter from parseList begin with "and".
		buffer.append("		select * from "+className+" where 1=1 \n");
		buffer.append(parseList(list));
		buffer.append("		<if test=\"sortname!=null\">\n");
		buffer.append("			order by "+parseSort(list)+"\n");
		buffer.append("		</if>\n");
		buffer.append("		<if test=\"sortorder!=null\">\n");
		buffer.append("			<if test='sortorder.equalsIgnoreCase(\"desc\")'>desc</if>\n");
		buffer.append("		</if>\n");
		buffer.append("		<if test=\"countIndex!=null\">\n");
		// countIndex is the row offset supplied by the caller; countIndex 20 with pageSize 10
		// returns rows 21 to 30. Without countIndex no limit is applied.
		buffer.append("			limit  ${countIndex},${pageSize}\n");
		buffer.append("		</if>\n");
		buffer.append("	</select>\n\n");
		return buffer.toString();
	}
	
	/**
	 * DB2 分页查询
	 * @param classname
	 * @param primaryKey
	 * @param list
	 * @param model
	 * @return
	 */
	private String  selectPageListDB2(String classname,String primaryKey,List<String> list,String model){
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		StringBuffer buffer = new StringBuffer();
		buffer.append("	<!-- 分页查询 -->\n");
		buffer.append("	<select id=\"select"+className+"List\" parameterType=\"map\" resultType=\""+className+"\">\n");
		// Alias c lets c.* sit beside the row_number column; both bounds are in the where clause,
		// so pageIndex 2 and pageSize 10 keep rows 11 to 20.
		buffer.append("		select * from (\n");
		buffer.append("			select c.*,row_number() over(order by "+primaryKey+" desc \n");
		buffer.append("				) as rowNum from "+model+" c where 1=1 \n");
		buffer.append(parseList(list));
		buffer.append("		) a where a.rowNum &gt; (${pageIndex}-1)*${pageSize} and a.rowNum &lt;= ${pageIndex}*${pageSize} \n");
		buffer.append("	</select>\n\n");
		return buffer.toString();
	}
	
	/**
	 * 查询总数
	 * @param classname
	 * @param primaryKey
	 * @param list
	 * @return
	 */
	private String  selectListCountSQL(String classname,String primaryKey,List<String> list,String model){
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		StringBuffer buffer = new StringBuffer();
		buffer.append("	<!-- 查询总数 -->\n");
		buffer.append("	<select id=\"select"+className+"ListCount\" parameterType=\"map\" resultType=\"int\">\n");
		// Uses the same parseList filters as the list queries, so the total matches what paging
		// walks through.
		buffer.append("		select count(1) from "+model+" where 1=1 \n");
		buffer.append(parseList(list));
		buffer.append("	</select>\n\n");
		return buffer.toString();
	}
	
	/**
	 * Same filters and sorting as the MySQL page query but with no limit, and it reads from model
	 * so it works for DB2 too.
	 */
	private String  selectAllListSQL(String classname,String primaryKey,List<String> list,String model){
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		StringBuffer buffer = new StringBuffer();
		buffer.append("	<!-- 查询所有-->\n");
		buffer.append("	<select id=\"selectAll"+className+"List\" parameterType=\"map\" resultType=\""+className+"\">\n");
		buffer.append("		select * from "+model+" where 1=1 \n");
		buffer.append(parseList(list));
		buffer.append("		<if test=\"sortname!=null\">\n");
		buffer.append("			order by "+parseSort(list)+"\n");
		buffer.append("		</if>\n");
		buffer.append("		<if test=\"sortorder!=null\">\n");
		buffer.append("			<if test='sortorder.equalsIgnoreCase(\"desc\")'>desc</if>\n");
		buffer.append("		</if>\n");
		buffer.append("	</select>\n\n");
		return buffer.toString();
	}
	
	
	/**
	 * 解析字段到SQL中
	 * @param list
	 * @return
	 */
	private String  parseList(List<String> list){
		// For field "age" this emits a test age!=null guarding "and age=#{age}"; a null or empty
		// list yields an empty string and so no filtering.
		StringBuffer buffer = new StringBuffer();
		if(list!=null && list.size()>0){
			for(String name : list){
				buffer.append("		<if test=\""+name+"!=null\">\n");
				buffer.append("			and "+name+"=#{"+name+"}\n");
				buffer.append("		</if>\n");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * 排序字段只取字段集合中的字段
	 * @param list
	 * @return
	 */
	private String  parseSort(List<String> list){
		// With fields [name, age] this builds a one-line choose with a when for sortname equal to
		// "name" and one for "age", each emitting that field name; only listed names ever become
		// SQL text, never sortname itself.
		StringBuffer buffer = new StringBuffer("<choose>");
		if(list!=null && list.size()>0){
			for(String name : list){
				buffer.append("<when test='sortname==\""+name+"\"'>"+name+"</when>");
			}
		}
		return buffer.append("</choose>").toString();
	}
	
	/**
	 * 根据ID查询
	 * @param classname
	 * @param primaryKeyType
	 * @param primaryKey
	 * @param model
	 * @return
	 */
	private String selectByIdSQL(String classname,String primaryKeyType,String primaryKey,String model){
		//主键
		String upPrimaryKey = MyStringUtil.toUpperCaseFirstOne(primaryKey);
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		StringBuffer buffer = new StringBuffer();
		buffer.append("	<!-- 根据ID查询 -->\n");
		// For key "id" and class "User" the id is selectUserById, and the parameter type is
		// primaryKeyType exactly as passed.
		buffer.append("	<select id=\"select"+className+"By"+upPrimaryKey+"\" parameterType=\""+primaryKeyType+"\" resultType=\""+className+"\">\n");
		buffer.append("		select * from "+model+" where "+primaryKey+" = #{"+primaryKey+"}\n");
		buffer.append("	</select>\n\n");
		return buffer.toString();
	}
	
	//删除
	private String deleteSQL(String classname,String primaryKey,String model) throws Exception{
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		StringBuffer buffer = new StringBuffer();
		buffer.append("	<!-- 删除 -->\n");
		buffer.append("	<delete id=\"delete"+className+"\" parameterType=\"map\">\n");
		buffer.append("		delete from "+model+" where 1=1\n");
		// The key can be given singly, or as a comma-separated string under the key name plus "s":
		// with key "id", ids "3,5" is split by String.split and expands to id in (3,5).
		buffer.append("		<if test=\""+primaryKey+"!=null\">\n");
		buffer.append("			and "+primaryKey+" = #{"+primaryKey+"}\n");
		buffer.append("		</if>\n");
		buffer.append("		<if test=\""+primaryKey+"s!=null\">\n");
		buffer.append("			and "+primaryKey+" in <foreach collection='"+primaryKey+"s.split(\",\")' item=\"item\" open=\"(\" separator=\",\" close=\")\">#{item}</foreach>\n");
		buffer.append("		</if>\n");
		buffer.append("	</delete>\n\n");
		return buffer.toString();
	}
	

	//修改
	private String updateSQL(String classname,String primaryKey,List<String> list,String model)  throws Exception{
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		StringBuffer buffer = new StringBuffer();
		buffer.append("	<!-- 修改 -->\n");
		buffer.append("	<update id=\"update"+className+"\" parameterType=\""+className+"\">\n");
		buffer.append("		update  "+model+" \n");
		// The set element drops the trailing comma left by the last column assignment.
		buffer.append("		<set>\n");
		buffer.append(updateAttribute(classname,primaryKey,list));
		buffer.append("		</set>\n");
		buffer.append("		<where>\n");
		buffer.append("			"+primaryKey+"=#{"+primaryKey+"}\n");
		buffer.append("		</where>\n");
		buffer.append("	</update>\n\n");
		return buffer.toString();
	}
	private static String updateAttribute(String classname,String primaryKey,List<String> list) throws Exception{
		StringBuffer sb = new StringBuffer();
		if(list!=null && list.size()>0){
			for(String name : list){
				// The key column is skipped by exact, case-sensitive match, so it appears only in
				// the where clause; other names get their first letter lowered, so "UserName"
				// becomes userName.
				if(!primaryKey.equals(name)){
					sb.append("			<if test=\""+MyStringUtil.toLowerCaseFirstOne(name)+"!=null\">\n");
					sb.append("				"+MyStringUtil.toLowerCaseFirstOne(name)+"=#{"+MyStringUtil.toLowerCaseFirstOne(name)+"},\n");
					sb.append("			</if>\n");
				}
			}
		}
		return sb.toString();
	}
	
	//新增
	private String insertSQL(String classname,String primaryKeyType,String primaryKey,List<String> list,String model) throws Exception{
		String className = MyStringUtil.toUpperCaseFirstOne(classname);
		StringBuffer buffer = new StringBuffer();
		buffer.append("	<!-- 新增 -->\n");
		String useGeneratedKeys = "";
		// Only the exact string "Integer" enables generated keys, written back into the property
		// named by primaryKey; "Long" or "String" get no key retrieval.
		if("Integer".equals(primaryKeyType)) {
			useGeneratedKeys = " useGeneratedKeys=\"true\" keyProperty=\""+primaryKey+"\" keyColumn=\""+primaryKey+"\"";
		}
		buffer.append("	<insert id=\"insert"+className+"\" parameterType=\""+className+"\""+useGeneratedKeys+">\n");
		buffer.append("		insert into  "+model+" \n");
		// trim wraps the list in parentheses and removes the final comma; columns and values use
		// the same null tests in the same order, so they stay aligned.
		buffer.append("		<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">\n");
		buffer.append(getAttributeStr(classname,primaryKey,list));
		buffer.append("		</trim>\n");
		buffer.append("		values\n");
		buffer.append("		<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">\n");
		buffer.append(getValuesStr(classname,primaryKey,list));
		buffer.append("		</trim>\n");
		buffer.append("	</insert>\n\n");
		return buffer.toString();
	}
	private static String getAttributeStr(String classname,String primaryKey,List<String> list) throws Exception{
		StringBuffer sb = new StringBuffer();
		if(list!=null && list.size()>0){
			for(String name : list){
				// Unlike updateAttribute, the primary key is not skipped, so a non-null key value
				// is inserted explicitly.
				sb.append("			<if test=\""+MyStringUtil.toLowerCaseFirstOne(name)+"!=null\">\n");
				sb.append("				"+MyStringUtil.toLowerCaseFirstOne(name)+",\n");
				sb.append("			</if>\n");
			}
		}
		return sb.toString();
	}
	private static String getValuesStr(String classname,String primaryKey,List<String> list) throws Exception{
		StringBuffer sb = new StringBuffer();
		if(list!=null && list.size()>0){
			for(String name : list){
				sb.append("			<if test=\""+MyStringUtil.toLowerCaseFirstOne(name)+"!=null\">\n");
				// Each value placeholder pairs with the column written at the same position by
				// getAttributeStr.
				sb.append("				#{"+MyStringUtil.toLowerCaseFirstOne(name)+"},\n");
				sb.append("			</if>\n");
			}
		}
		return sb.toString();
	}

}
