/*
 * Turns an XML list of game areas and servers into bean objects as a SAX content handler: each
 * MainTable element becomes a GameLargeArea and each SubTable element becomes a GameServer. Their
 * key, name and ParentKey children fill the fields. nodeTAG says which record is open, preTAG
 * names the child being read, and text buffers that child's characters. Finished records are
 * stamped with parent_id and appended to the caller's lists, so both lists and parent_id must be
 * set before parsing starts.
 */
package com.nd.android.u.uap.gameserver;

import com.nd.android.u.uap.bean.GameLargeArea;
import com.nd.android.u.uap.bean.GameServer;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 
 * 自定义解析类
 */
public class GameServerHandler  extends DefaultHandler{

	/**
	 * Local name of the element now open; cleared at every end tag so whitespace between elements
	 * is not written into a field.
	 */
	private String preTAG;
	/**
	 * Starts as "" rather than null so the equals calls in characters work before any record
	 * opens.
	 */
	private String nodeTAG = "";
	/**
	 * Reset at each start tag, so it only ever holds the text of the current element.
	 */
	private final StringBuilder text = new StringBuilder();
	
	private List<GameServer> 			listGameServer = null;
	private List<GameLargeArea> 		listGameLargeArea = null;
	private GameServer gameServer;
	private GameLargeArea gameLargeArea;
	//服务器版本id记录，大区域
	private int parent_id = 0;
	/**
	 * Leaves both lists null; the setters must be called before parsing, because endElement adds
	 * to them.
	 */
	public GameServerHandler(){
		
	}

	public GameServerHandler(List<GameServer> listGameServer, List<GameLargeArea> listGameLargeArea)
	{
		this.listGameServer = listGameServer;
		this.listGameLargeArea = listGameLargeArea;
	}
	
	public List<GameServer> getListGameServer()
	{
		return listGameServer;
	}
	public void setListGameServer(List<GameServer> listGameServer)
	{
		this.listGameServer = listGameServer;
	}
	
	public List<GameLargeArea> getListGameLargeArea() {
		return listGameLargeArea;
	}
	public void setListGameLargeArea(List<GameLargeArea> listGameLargeArea) {
		this.listGameLargeArea = listGameLargeArea;
	}
	/**
	 * 服务器版本id记录，大区域
	 * @param parent_id
	 */
	public void setParentId(int parent_id){
		this.parent_id = parent_id;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		preTAG = localName;
		text.setLength(0);
		// Matches on localName, which is filled only when the parser is namespace aware.
		if("SubTable".equals(localName)){
			gameServer = new GameServer();
			nodeTAG = "SubTable";
		}

		if("MainTable".equals(localName)){
			gameLargeArea = new GameLargeArea();
			nodeTAG = "MainTable";
		}
		super.startElement(uri, localName, qName, attributes);
	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		preTAG = "";

		if("SubTable".equals(localName)){
			// The server's version id comes from parent_id, while its own parent id comes from the
			// ParentKey child.
			gameServer.setVersion_id(parent_id);
			listGameServer.add(gameServer);
			nodeTAG = "";
		}else if("MainTable".equals(localName)){
			// An area gets parent_id as its parent, so every area from one document shares the
			// same parent.
			gameLargeArea.setParent_id(parent_id);
			listGameLargeArea.add(gameLargeArea);
			nodeTAG = "";
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String dateString;
		// characters may be delivered in several chunks for one text node; the chunks are collected
		// in text, so the field always holds the whole value read so far.
		text.append(ch, start, length);
		// Each chunk re-sets the field from the whole buffer, so the last chunk leaves the full
		// value. For example, <MainTable><key>3</key><name>North</name></MainTable> gives id 3 and
		// name "North". Non-numeric key text makes Integer.valueOf throw NumberFormatException,
		// which ends the parse.
		if(nodeTAG.equals("MainTable")){
			if("key".equals(preTAG)){
				dateString = text.toString();
				gameLargeArea.setId(Integer.valueOf(dateString));
			}else if ("name".equals(preTAG)) {
				dateString = text.toString();
				gameLargeArea.setName(dateString);
			}
		}else if(nodeTAG.equals("SubTable")){
			if("key".equals(preTAG)){
				dateString = text.toString();
				gameServer.setId(Integer.valueOf(dateString));
			}else if ("name".equals(preTAG)) {
				dateString = text.toString();
				gameServer.setName(dateString);
			}else if ("ParentKey".equals(preTAG)) {
				dateString = text.toString();
				gameServer.setParent_id(Integer.valueOf(dateString));
			}
		}

		super.characters(ch, start, length);
	}
}
