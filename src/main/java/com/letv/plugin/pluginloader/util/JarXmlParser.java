/*
 * Reads assets/ad_jars/ad_jarsconfig.xml with a namespace-aware SAX parser and turns each item
 * element into a JarEntity. startElement sets a state code for each recognised child tag. The next
 * characters callback stores that text on the current entity and resets the state to 0, so text
 * outside known tags is ignored. endElement for an item adds the entity to the list created in
 * startDocument, and parseJars returns that list, or null if opening or parsing throws.
 */
package com.letv.plugin.pluginloader.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用于解析jarsconfig.xml的类
 */
public class JarXmlParser {
	/**
	 * Used only to reach the app's assets.
	 */
	private Context	context;

	/** 构造函数，储存程序运行的上下文 */
	public JarXmlParser(Context context) {
		this.context = context;
	}

	/** 解析jarsconfig */
	public ArrayList<JarEntity> parseJars() {
		try {
			// 生成解析器
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			//生成解析内容处理类（赋值生成模块的信息）
			JarXmlHandler jarHandler = new JarXmlHandler();
			// 解析文档
			Log.d("jar", "parseJars context=" + context);
			// Any exception is caught here, including a missing asset or bad version text, and the
			// whole result becomes null rather than a partial list.
			parser.parse(context.getResources().getAssets().open(
					"ad_jars"+File.separator+"ad_jarsconfig.xml"), jarHandler);
			// 返回jar包信息列表
			return jarHandler.getEntities();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** jar包实体类，用于保存从配置文件中获取的jar相关信息 */
	public class JarEntity {
		private String	name;		//jar包名
		private String	packageName;		//jar包ID
		/**
		 * Stays 0 when an item has no version tag.
		 */
		private int		version;	//jar包版本
		private String	title;		//标题
		private String	desc;		//描述
		/**
		 * JarUtil compares this value to the file's signature ignoring case.
		 */
		private String  signMD5;//签名信息
		/**
		 * Used by JarUtil as the fallback MD5 when none is stored in preferences.
		 */
		private String  fileMD5;//md5信息

		public String getDesc() {
			return desc;
		}

		public String getFileMD5() {
			return fileMD5;
		}

		public String getName() {
			return name;
		}

		public String getPackagename() {
			return packageName;
		}

		public String getSignMD5() {
			return signMD5;
		}
		public String getTitle() {
			return title;
		}
		public int getVersion() {
			return version;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setFileMD5(String fileMD5) {
			this.fileMD5 = fileMD5;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPackagename(String packagename) {
			this.packageName = packagename;
		}
		public void setSignMD5(String signMD5) {
			this.signMD5 = signMD5;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setVersion(int version) {
			this.version = version;
		}
		
		@Override
		public String toString() {
			return "JarEntity{" +
					"name='" + name + '\'' +
					", packagename='" + packageName + '\'' +
					", version=" + version +
					", title='" + title + '\'' +
					", desc='" + desc + '\'' +
					", signMD5='" + signMD5 + '\'' +
					", fileMD5='" + fileMD5 + '\'' +
					'}';
		}
	}

	/**
	 * 解析jarsconfig.xml的方法实现类 
	 */
	private final class JarXmlHandler extends DefaultHandler {
		/**
		 * Null until startDocument creates it.
		 */
		private ArrayList<JarEntity> entities;	//从jarconfig.xml中生成的模块实体列表
		/**
		 * Replaced at each item start; an item with no known tags is still added, with null
		 * strings and version 0.
		 */
		private JarEntity currentEntity;	//当前生成的模块实体
		private final int STATE_NAME = 1;	//name 中转标识
		private final int STATE_PACKAGE_NAME = 2;	//id 中转标识
		private final int STATE_VERSION = 3;	//version 中转标识
		private final int STATE_TITLE = 4;	//title 中转标识
		private final int STATE_DESC = 5;	//desc 中转标识
		private final int STATE_SIGN_MD5 = 6; //当前签名信息中转标识
		private final int STATE_FILE_MD5 = 7; //当前md5检验中转标识
		/**
		 * Holds the STATE_ code of the tag whose text is expected next.
		 */
		private int	state=0;	//当前处理的节点标识，从1开始，0表示无需处理的节点

		public JarXmlHandler() {

		}

		public final ArrayList<JarEntity> getEntities() {
			return entities;
		}

		public final void characters(char[] ch, int start,
				int length) throws SAXException {
			// Because the state is reset after the first call, only the first chunk of a tag's
			// text is kept if the parser splits it across several calls.
			String value = new String(ch, start, length);	//字符类型的信息进行解析
			switch (this.state) {
			case STATE_NAME:		//name节点
				currentEntity.setName(value);	//设置name标签的值
				this.state = 0;
				break;
			case STATE_PACKAGE_NAME:		//id节点
				currentEntity.setPackagename(value);
				this.state = 0;				//重置解析标识
				break;
			case STATE_VERSION:		//version节点
				// Integer.valueOf throws NumberFormatException on text like "3a" or " 3", which
				// ends the parse and makes parseJars return null.
				currentEntity.setVersion(Integer.valueOf(value)); //设置version标签的值
				this.state = 0;
				break;
			case STATE_TITLE:		//title节点
				currentEntity.setTitle(value);  //设置title标签的值
				this.state = 0;
				break;
			case STATE_DESC:		//desc节点
				currentEntity.setDesc(value);	//设置desc标签的值
				this.state = 0;
				break;
			case STATE_SIGN_MD5:
				currentEntity.setSignMD5(value);
				this.state = 0;
				break;
			case STATE_FILE_MD5:
				currentEntity.setFileMD5(value);
				this.state = 0;
				break;
			default:
				break;
			}
		}

		public final void endDocument() throws SAXException {
			super.endDocument();
		}

		/**
		 * Matching uses localName, which is filled only by a namespace-aware parser; the
		 * factory in parseJars is set that way.
		 */
		public final void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Each finished item is added here, so list order follows document order.
			if (localName.equals("item") && entities!=null) {
				entities.add(currentEntity);
			}
		}

		public final void startDocument() throws SAXException {
			this.entities = new ArrayList<JarEntity>();
		}

		public final void startElement(String uri, String localName,
				String qName, Attributes attributes)
				throws SAXException {

			// The root tag and any unknown tag set the state to 0, so their text is ignored.
			if (localName.equals("jars")) {
				this.state = 0;		//jars节点开始
			}else if(localName.equals("item")) {	//item节点开始
				this.currentEntity = new JarEntity();  //currentEntity 初始化，每个item对应一个JarEntity实体（item根据解析xml中的设定会有多个哦）
			}else if (localName.equals("name")) {	//name节点开始
				this.state = STATE_NAME;
			}else if (localName.equals("packagename")) { //id节点开始
				this.state = STATE_PACKAGE_NAME;
			}else if (localName.equals("version")) { //version节点开始
				this.state = STATE_VERSION;
			}else if (localName.equals("title")) {  //title节点开始
				this.state = STATE_TITLE;
			}else if (localName.equals("desc")) {	//desc节点解析
				this.state = STATE_DESC;
			}else if (localName.equals("sign")){ //签名节点开始
				this.state = STATE_SIGN_MD5;
			}else if(localName.equals("file")){ //当前md5节点解析
				this.state = STATE_FILE_MD5;
			}
			else{
				this.state = 0;
			}
		}
	}
}
