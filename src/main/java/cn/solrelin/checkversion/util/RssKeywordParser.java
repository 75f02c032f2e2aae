/*
 * Collects one update record and a list of promotion records from a SAX event stream, for reading
 * afterwards through the two getters. startElement creates whatever record the opening tag calls
 * for and remembers the tag name. endElement clears that name, closes promotion mode and appends
 * each finished item to the list. characters sends text to a field, chosen by the current tag and
 * by whether a promotion element is open. Text fields are appended to, because SAX may deliver one
 * element's text in several calls, while number fields are parsed from each call's text.
 */
package cn.solrelin.checkversion.util;

import cn.solrelin.checkversion.item.PromotionItem;
import cn.solrelin.checkversion.item.UpdateItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that reads the update info and the promotion items of a version feed.
 * 
 */
public class RssKeywordParser extends DefaultHandler
{
	    /**
	     * Local name of the element whose text is being read; it is reset to empty at each end
	     * tag, so whitespace between a closing tag and the next opening tag matches no branch in
	     * characters.
	     */
	    private String sCurTag;
	    /**
	     * True only between the start and end of a promotion element; it decides whether title,
	     * link and description go to the promotion item or to the update record.
	     */
	    private boolean bPromotion = false;
	    /**
	     * Created anew at each promotion start tag, so a later promotion element replaces the
	     * items gathered before it.
	     */
	    private ArrayList<PromotionItem> arrPromotion;
	    /**
	     * Item being filled; replaced at each item start tag and added to the list at its end tag.
	     */
	    private PromotionItem promotionItem;
	    /**
	     * Created at the channel start tag and filled from text both inside and outside the
	     * promotion element.
	     */
	    private UpdateItem updateItem;
	    
	    public UpdateItem getUpdateInfo() {
	    	return updateItem;
	    }
    
	    public ArrayList<PromotionItem> getArrPromotion() {
	    	return arrPromotion;
	    }
	    
	    @Override
	    public void startDocument() throws SAXException {
	    	// Resets the parse state so a handler reused for another document starts outside
	    	// promotion mode.
	    	sCurTag = "";
	    	bPromotion = false;
	    }
    
	    @Override
	    public void startElement(String namespaceURI, String localName, String qName,
	    						 Attributes atts) throws SAXException
	    {
	    	
	    	if (localName.equals("channel")) {	    		
	    		updateItem = new UpdateItem();
	    	}
	    	else if (localName.equals("promotion")) {
	    		arrPromotion = new ArrayList<PromotionItem>();
	    		bPromotion = true;
	    	}
	    	else if (localName.equals("item")) {
	    		promotionItem = new PromotionItem();
	    	}
	    	
	    	// Recorded for every element, including channel and promotion, which have no text
	    	// branch of their own.
	    	sCurTag = localName;
	    }
	    
	    @Override
	    public void endElement(String namespaceURI, String localName, String qName)
	    				throws SAXException
	    {
	    	if (localName.equals("promotion")) {
	    		bPromotion = false;
	    	}
	    	else if (localName.equals("item")) {
	    		// The item joins the list only when its end tag arrives, after all its text has
	    		// been appended.
	    		arrPromotion.add(promotionItem);
	    	}
	    	
	    	sCurTag = "";
	    }
    
	    @Override
	    public void characters(char[] ch, int start, int length) {
	    	String tmp;
	    
	    	if (bPromotion) {
	    		if (sCurTag.equals("display")) {	    			
	    			// The display value goes to the update record even though it sits inside the
	    			// promotion element.
	    			updateItem.setDisplay(Integer.parseInt(new String(ch,start,length)));	    			
	    		}
	    		else if (sCurTag.equals("title")) {
		    		tmp = new String(ch,start,length);
		    		promotionItem.setTitle(promotionItem.getTitle()+tmp);
	    		}
	    		else if (sCurTag.equals("link")) {
		    		tmp = new String(ch,start,length);
		    		promotionItem.setLink(promotionItem.getLink()+tmp);
	    		}
	    		else if (sCurTag.equals("description")) {
		    		tmp = new String(ch,start,length);
		    		promotionItem.setDescription(promotionItem.getDescription()+tmp);
	    		}
	    		else if (sCurTag.equals("width")) {
		    		tmp = new String(ch,start,length);
		    		promotionItem.setWidth(Integer.parseInt(tmp));
	    		}
	    		else if (sCurTag.equals("height")) {
		    		tmp = new String(ch,start,length);
		    		promotionItem.setHeight(Integer.parseInt(tmp));
	    		}
	    		else if (sCurTag.equals("position")) {
		    		tmp = new String(ch,start,length);
		    		// Position text holds two comma-separated numbers: "10,20" gives x 10 and y
		    		// 20.
		    		String[] temp = tmp.split(",");
		    		promotionItem.setX(Integer.valueOf(temp[0]));
		    		promotionItem.setY(Integer.valueOf(temp[1]));
	    		}
	    		else if (sCurTag.equals("store")) {
		    		tmp = new String(ch,start,length);
		    		promotionItem.setStore(promotionItem.getStore()+tmp);
	    		}
	    	}
	    	else {
	    		// Outside a promotion element, the same tag names fill the update record instead.
	    		if (sCurTag.equals("link")) {
	    			tmp = new String(ch,start,length);
		    		updateItem.setLink(updateItem.getLink()+tmp);
	    		}
	    		else if (sCurTag.equals("status")) {
	    			updateItem.setStatus(Integer.parseInt(new String(ch,start,length)));
	    		}
	    		else if (sCurTag.equals("description")) {
	    			tmp = new String(ch,start,length);
		    		updateItem.setDescription(updateItem.getDescription()+tmp);
	    		}
	    		else if (sCurTag.equals("title")) {
	    			tmp = new String(ch,start,length);
		    		updateItem.setTitle(updateItem.getTitle()+tmp);
	    		}
	    	}
	    }
    
	    @Override
	    public void endDocument() throws SAXException {
	    }
}
