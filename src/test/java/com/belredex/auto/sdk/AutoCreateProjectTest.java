/*
 * Runs the generator end to end through AutoCreateProject.main and checks the files it writes
 * under com/acme/shop relative to the working directory. Tests that call run first delete that
 * entity's mapper and biz files, so output left by an earlier run does not make the generator skip
 * writing. Console output is captured by swapping System.out, so messages such as the
 * already-exists notice can be checked.
 */
package com.belredex.auto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * 按用户的方式通过 AutoCreateProject.main 运行；工作目录在 target/ 下（见 pom.xml）。
 * Constant 只读取一次包名，所以整个测试只用一个包名。
 */
public class AutoCreateProjectTest {

	private static final String PACK = "com.acme.shop";
	private static final String BASE = "src/main/java/com/acme/shop/";

	/** 删除该实体的文件后运行 main */
	private void run(String entity, String keyType, String dbType, String schema) throws Exception {
		// Capitalizes the entity as the generated file names do, e.g. order becomes Order, so
		// OrderMapper.xml and OrderBiz.java are the files deleted.
		String name = entity.substring(0, 1).toUpperCase() + entity.substring(1);
		new File(BASE + "mappings/" + name + "Mapper.xml").delete();
		new File(BASE + "biz/" + name + "Biz.java").delete();
		// Key column id, columns id,name, comment and author stay fixed; only entity, key type,
		// dbType and schema vary between tests.
		main(PACK, entity, keyType, "id", "id,name", dbType, schema, "表", "tester");
	}

	/**
	 * Collects everything main prints as UTF-8, and restores System.out in finally even if main
	 * throws.
	 */
	private String main(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			AutoCreateProject.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void mapperXmlForMySql() throws Exception {
		run("order", "Integer", "2", "");
		File xml = new File(BASE + "mappings/OrderMapper.xml");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Stops the parser from loading the external DTD, so parsing needs neither network access
		// nor the DTD file.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = factory.newDocumentBuilder().parse(xml);
		assertEquals(PACK + ".mappings.OrderMapper", doc.getDocumentElement().getAttribute("namespace"));
		String text = read(xml.getPath());
		// dbType 2 pages with a MySQL limit of offset and page size.
		assertTrue(text.contains("limit  ${countIndex},${pageSize}"));
		//排序字段、排序方式和删除的id集合不直接拼进SQL
		assertFalse(text.contains("${sort") || text.contains("${ids}"));
		// Sorting is limited to a choose over the given columns id and name.
		assertTrue(text.contains("order by <choose><when test='sortname==\"id\"'>id</when><when test='sortname==\"name\"'>name</when></choose>"));
		assertTrue(text.contains("id in <foreach collection='ids.split(\",\")' item=\"item\" open=\"(\" separator=\",\" close=\")\">#{item}</foreach>"));
	}

	@Test
	public void bizClassWithIntegerKey() throws Exception {
		run("order", "Integer", "2", "");
		String biz = read(BASE + "biz/OrderBiz.java");
		assertTrue(biz.startsWith("package " + PACK + ".biz;\n"));
		assertTrue(biz.contains("orderService.selectOrderById(Integer.parseInt(id))"));
	}

	@Test
	public void sqlServerAndDb2Paging() throws Exception {
		run("item", "Integer", "1", "");
		String sqlServer = read(BASE + "mappings/ItemMapper.xml");
		// dbType 1 pages with SQL Server top, and an empty schema gives no schema_name fragment.
		assertTrue(sqlServer.contains("select top ${pageSize} * from ("));
		assertFalse(sqlServer.contains("schema_name"));

		run("stock", "Integer", "3", "SHOP");
		String db2 = read(BASE + "mappings/StockMapper.xml");
		// With dbType 3 and schema SHOP the table is referenced as SHOP.Stock through an include.
		assertTrue(db2.contains("<sql id=\"schema_name\">SHOP.Stock</sql>"));
		assertTrue(db2.contains("as rowNum from <include refid=\"schema_name\"/> c where 1=1"));
		// &lt; is the XML escape of < in the upper row-number bound.
		assertTrue(db2.contains("a.rowNum &lt;= ${pageIndex}*${pageSize}"));
	}

	@Test
	public void stringKeyIsPassedThrough() throws Exception {
		run("code", "String", "2", "");
		String biz = read(BASE + "biz/CodeBiz.java");
		assertTrue(biz.contains("codeService.selectCodeById(id);"));
		// A String key reaches the service unchanged, and its mapper has no useGeneratedKeys.
		assertFalse(biz.contains("Integer.parseInt"));
		assertFalse(read(BASE + "mappings/CodeMapper.xml").contains("useGeneratedKeys"));
	}

	@Test
	public void existingFilesAreLeftUnchanged() throws Exception {
		run("note", "Integer", "2", "");
		// Marker text that would disappear if the biz file were generated again.
		Files.write(new File(BASE + "biz/NoteBiz.java").toPath(), "edited".getBytes("UTF-8"));
		String mapper = read(BASE + "mappings/NoteMapper.xml");
		// Second run without deleting, and with dbType 1 instead of 2; the mapper must still keep
		// its first content.
		String out = main(PACK, "note", "Integer", "id", "id,name", "1", "", "表", "tester");
		assertTrue(out.contains(BASE + "mappings/NoteMapper.xml 已存在"));
		assertTrue(out.contains(BASE + "biz/NoteBiz.java 已存在"));
		assertEquals("edited", read(BASE + "biz/NoteBiz.java"));
		assertEquals(mapper, read(BASE + "mappings/NoteMapper.xml"));
	}

	@Test
	public void tooFewArgumentsPrintsUsageOnly() throws Exception {
		new File(BASE + "biz/LineBiz.java").delete();
		// Two arguments are fewer than the nine needed, so main prints usage and returns before
		// writing anything.
		assertTrue(main(PACK, "line").startsWith("用法"));
		assertFalse(new File(BASE + "biz/LineBiz.java").exists());
	}
}
