/*
 * Parses a workout summary XML string into a DOM and copies the text of named elements under the
 * first workout-summary, user-profile and device-info elements into numeric and string fields and
 * a new Equipment. Parser errors are logged and end the parse early, leaving fields set so far in
 * place.
 */
package com.lf.api.models;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The result of a workout, parsed from the summary XML
 * sent by the equipment.
 *
 */

public class WorkoutResult {
	
	private int mode;
	private ArrayList<Object> items;
	private String averagePace;
	private double calories;
	private double distance;
	private double averageSpeed;
	private double averageLevel;
	private int units;
	private double height;
	private double speedLimit;
	private double levelLimit;
	private Equipment equipment;
	private double elapsedTime;
	private double distanceClimbed;
	/**
	 * Set before any parsing, so the raw input is kept even when parsing fails.
	 */
	private String xml;
	
	
	public WorkoutResult()
	{
		items = new ArrayList<Object>();
	}
	
	public WorkoutResult(int mode)
	{
		this.mode = 2;
		items = new ArrayList<Object>();
	}
	
	public final double getDistance() {
		return distance;
	}
	
	/**
	 * Numeric fields change only when their element is present, so on a repeat call a missing
	 * element keeps the old value; string fields are always overwritten, with null when missing.
	 */
	public final void parse(String results) 
	{
		this.xml = results;
		DocumentBuilderFactory dbFac = DocumentBuilderFactory.newInstance();
		try {
			// refuse DTDs so that external entities are never resolved
			dbFac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support this feature
		}
		DocumentBuilder dBuilder;
		try {
			dBuilder = dbFac.newDocumentBuilder();

			// getBytes uses the platform default charset, so the bytes given to the parser are in
			// that encoding.
			byte[] bytes = results.getBytes();
			InputStream is = new ByteArrayInputStream(bytes);
			Document d = dBuilder.parse(is);

			//parse workout summary data
			Element docElement = (Element) d.getElementsByTagName("workout-summary")
					.item(0);
			
			String val;
			
				// If the document has no workout-summary element, docElement is null and
				// getChildText throws a NullPointerException, which the catch blocks below do not
				// handle; a non-numeric value likewise throws NumberFormatException to the caller.
				val = getChildText(docElement, "calories");
				if (val != null) {
					calories = Double.parseDouble(val);
				}
				val = getChildText(docElement, "distance");
				if( val != null)
				{
					distance = Double.parseDouble(val);
				}
				val = getChildText(docElement, "distance-climbed");
				if (val != null)
				{
					distanceClimbed = Double.parseDouble(val);
				}
				val = getChildText(docElement, "average-speed");
				if (val != null)
				{
					averageSpeed = Double.parseDouble(val);
				}
				val = getChildText(docElement, "average-level");
				if (val != null)
				{
					averageLevel = Double.parseDouble(val);
				}
				// Assigned without a null check, so a missing average-pace sets the field to null.
				averagePace = getChildText(docElement, "average-pace");

				val = getChildText(docElement, "elapsed-time");
				if( val != null)
				{
					elapsedTime = Double.parseDouble(val);
				}
				
			//parse user-profile data
			docElement = (Element) d.getElementsByTagName("user-profile").item(0);

			val = getChildText(docElement, "units");
			if( val != null)
			{
				// Parsed as an integer, so a value such as "2.0" throws NumberFormatException.
				units = Integer.parseInt(val);
			}
			
			val = getChildText(docElement, "height");
			if( val != null)
			{
				height = Double.parseDouble(val);
			}
			
			val = getChildText(docElement, "speed-limit");
			if( val != null)
			{
				speedLimit = Double.parseDouble(val);
			}
			
			val = getChildText(docElement, "level-limit");
			if ( val != null)
			{
				levelLimit = Double.parseDouble(val);
			}
			
			//parse device-info
			equipment = new Equipment();
			docElement = (Element) d.getElementsByTagName("device-info").item(0);
			
			equipment.buildVersion = getChildText(docElement, "build-ver");
			
			val = getChildText(docElement, "device-type");
			if(val != null)
			{
				equipment.deviceType = Integer.parseInt(val);
			}
			
			val = getChildText(docElement, "manufacture-id");
			if(val != null)
			{
				equipment.manufacturerId = Integer.parseInt(val);
			}
			
			// These version strings are stored as text without conversion or null checks.
			equipment.softwareVersion = getChildText(docElement, "software-ver");
			equipment.buildVersion = getChildText(docElement, "build-ver");
			equipment.osVersion = getChildText(docElement, "os-ver");
			equipment.mibVersion = getChildText(docElement, "mib-ver");
			equipment.motorControllerVersion = getChildText(docElement, "motor-controller-ver");

		} catch (ParserConfigurationException e) {
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		} catch (SAXException e) {
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("workoutResult", e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * getElementsByTagName matches descendants at any depth, not only direct children, and the
	 * first match in document order wins. For <calories>250</calories> the first child is the text
	 * node, giving "250". An empty element such as <distance/> has no first child, so getNodeValue
	 * is called on null and throws.
	 */
	private static String getChildText(Element e, String name) {
		
		String text = null;
		NodeList children = e.getElementsByTagName(name);
		if (children != null) {
			if (children.getLength() > 0) {
				text = ((Element) children.item(0)).getFirstChild()
						.getNodeValue();
			}
		}
		return text;
	}
}
