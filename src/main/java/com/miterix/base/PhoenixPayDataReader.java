/*
 * Loads billing configuration from an XML asset into static fields and a map. parse opens the
 * named asset and walks the direct child elements of every Info element to set PAYTYPE and the
 * three MM strings. It then turns each paycode child of every ConsumeInfo element into a
 * PhoenixPayDataInfo keyed by its key attribute. Every attribute and MM value passes through
 * PhoenixUtil.RSADecode with PUCLIC_KEY before use, except paytype, which is read as a plain
 * integer. The static getters return whatever the last parse stored, so they return the initial
 * values until parse has run.
 */
package com.miterix.base;

import android.content.Context;

import com.miterix.common.PhoenixUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PhoenixPayDataReader {
	
	
	/**
	 * Static and shared by the whole process; each parse overwrites these, and a file that lacks
	 * an element leaves the earlier value in place.
	 */
	public static String MM_APPID = "";
	
	public static String MM_APPKEY1 = "";
	
	public static String MM_APPKEY2 = "";
	
	/**
	 * Stays 0 until a paytype element with text is read.
	 */
	public static int PAYTYPE;
	
	
	/**
	 * Passed as the second argument to every RSADecode call in parse.
	 */
	public static String PUCLIC_KEY = "MDwwDQYJKoZIhvcNAQEBBQADKwAwKAIhAN6t01utPMyU7GnNeyJCKtPlu/0am4xS\r" +
									"/owxG34ao73xAgMBAAE=\r";
	
    /**
     * parse the xml file
     * @param filename
     * @return map<code, pncinfo>
     * @throws ParserConfigurationException 
     * @throws IOException 
     * @throws SAXException 
     */
    public static HashMap<String, PhoenixPayDataInfo> parse(Context mContext , String filename) throws IOException, ParserConfigurationException, SAXException {
    	// Starts empty, so a file with no keyed paycode elements returns an empty map, not null.
    	HashMap<String, PhoenixPayDataInfo> map = new HashMap<String, PhoenixPayDataInfo>();

    	
    	// Throws IOException when the asset is missing; this and every other exception from parse
    	// propagates to the caller, which in the base class is initPayCode.
    	InputStream is = mContext.getResources().getAssets().open(filename);
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	DocumentBuilder db = dbf.newDocumentBuilder();

    	// Make an  instance and the parse the file
    	Document doc = db.parse(is);
    	Element apinfo = doc.getDocumentElement();
    	
    	// getElementsByTagName searches all descendants, so Info elements at any depth are found,
    	// but only their direct element children are checked below.
    	NodeList infocodes = apinfo.getElementsByTagName("Info");
    	for(int i = 0;i < infocodes.getLength();i++){
    		Element infocode = (Element) infocodes.item(i);
    		NodeList items = infocode.getChildNodes();
    		for(int j = 0;j < items.getLength();j++){
    			Node it = items.item(j);
    			
    			// Skips text and comment nodes, such as the whitespace between tags.
    			if(it.getNodeType() == Node.ELEMENT_NODE){
    				Element item = (Element) it;
    				if ("paytype".equals(item.getNodeName())){
    					// An empty element has no first child and is skipped, leaving the previous
    					// value.
    					if(item.getFirstChild() != null){
    						// Non-numeric text makes Integer.valueOf throw NumberFormatException,
    						// which propagates out of parse.
    						PAYTYPE = Integer.valueOf(item.getFirstChild().getNodeValue());
    					}
    		    	}else if ("mmappid".equals(item.getNodeName())) {
    		    		if(item.getFirstChild() != null){
    		    			MM_APPID = PhoenixUtil.RSADecode(item.getFirstChild().getNodeValue(), PUCLIC_KEY);
    		    		}
					} else if("mmappkey1".equals(item.getNodeName())) {
						if(item.getFirstChild() != null){
							// The app key comes from two elements, which getAppKey joins.
							MM_APPKEY1 = PhoenixUtil.RSADecode(item.getFirstChild().getNodeValue(), PUCLIC_KEY);
						}
					} else if("mmappkey2".equals(item.getNodeName())) {
						if(item.getFirstChild() != null){
							MM_APPKEY2 = PhoenixUtil.RSADecode(item.getFirstChild().getNodeValue(), PUCLIC_KEY);
						}
					}
    				
    			}
    		}
    	}
    	
    	PhoenixUtil.Log("MM_APPID = " + MM_APPID);
    	
    	NodeList Consumeinfocodes = apinfo.getElementsByTagName("ConsumeInfo");
    	for(int i = 0;i < Consumeinfocodes.getLength();i++){
    		Element infocode = (Element) Consumeinfocodes.item(i);
    		NodeList items = infocode.getChildNodes();
    		for(int j = 0;j < items.getLength();j++){
    			Node it = items.item(j);
    			
    			if(it.getNodeType() == Node.ELEMENT_NODE){
    				Element item = (Element) it;
    				// Only paycode children count; other element names inside ConsumeInfo are
    				// ignored.
    				if ("paycode".equals(item.getNodeName())){
    			    	PhoenixPayDataInfo info = new PhoenixPayDataInfo();
    			    	String key = null;
    			    	
    			    	// getAttributeNode tells a missing attribute apart from an empty one,
    			    	// which getAttribute alone cannot do because it returns an empty string in
    			    	// both cases.
    			    	if(item.getAttributeNode("key") != null){
    			    		key = PhoenixUtil.RSADecode(item.getAttribute("key"), PUCLIC_KEY);
    				    }
    			    	
    			    	if(item.getAttributeNode("name") != null){
    			    		info.setItemName(PhoenixUtil.RSADecode(item.getAttribute("name"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("price") != null){
    			    		info.setItemPrice(PhoenixUtil.RSADecode(item.getAttribute("price"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("cm") != null){
    			    		info.setCmPayCode(PhoenixUtil.RSADecode(item.getAttribute("cm"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("cu") != null){
    			    		info.setCuPayCode(PhoenixUtil.RSADecode(item.getAttribute("cu"), PUCLIC_KEY));
    			    	}

    			    	if(item.getAttributeNode("ct") != null){
    			    		info.setCtPayCode(PhoenixUtil.RSADecode(item.getAttribute("ct"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("cmgc") != null){
    			    		info.setCmgcPayCode(PhoenixUtil.RSADecode(item.getAttribute("cmgc"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("baidu") != null){
    			    		info.setBaiduPayCode(PhoenixUtil.RSADecode(item.getAttribute("baidu"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("mi") != null){
    			    		info.setMiPayCode(PhoenixUtil.RSADecode(item.getAttribute("mi"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("yyh") != null){
    			    		info.setYyhPayCode(PhoenixUtil.RSADecode(item.getAttribute("yyh"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("google") != null){
    			    		info.setGooglePayCode(PhoenixUtil.RSADecode(item.getAttribute("google"), PUCLIC_KEY));
    			    	}
    			    	
    			    	
    			    	if(item.getAttributeNode("other") != null){
    			    		info.setOtherPayCode(PhoenixUtil.RSADecode(item.getAttribute("other"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("goodsId") != null){
    			    		info.setGoodsId(PhoenixUtil.RSADecode(item.getAttribute("goodsId"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("des") != null){
    			    		info.setItemDes(PhoenixUtil.RSADecode(item.getAttribute("des"), PUCLIC_KEY));
    			    	}
    			    	
    			    	if(item.getAttributeNode("count") != null){
    			    		// A count that fails to decode or to parse as an integer falls back to
    			    		// 1 instead of aborting the whole file; the other attributes have no
    			    		// such guard.
    			    		try {
    			    			info.setItemCount(Integer.valueOf(PhoenixUtil.RSADecode(item.getAttribute("count"), PUCLIC_KEY)));
							} catch (Exception e) {
								info.setItemCount(1);
							}
    			    	}

    			    	// A paycode without a key attribute is built and then dropped. When two
    			    	// keys decode to the same text, put keeps only the later entry.
    			    	if(key != null){
    			    		map.put(key, info);
    			    		PhoenixUtil.Log(info.toString());
    			    	}
    			    }
    			}
    		}
    	}
    	is.close();
    	
    	return map;
    }
    
    
    public static String getAppKey(){
    	// Joins the two parts before trimming, so only whitespace at the outer ends is removed.
    	// Whitespace at the end of MM_APPKEY1 stays inside the result.
    	return (MM_APPKEY1 + MM_APPKEY2).trim();
    }
    
    
    public static String getAppId(){
    	return MM_APPID.trim();
    }
    
    
    
    public static int getPayType(){
    	return PAYTYPE;
    }
    
}
