/*
 * Singleton cache of classpath properties files: load reads each path once and stores the result
 * in both pathMap and propList. getValue searches propList in load order, so the earliest loaded
 * file that holds a key supplies its value, and getIntValue parses that value.
 */
package com.valritia.standard.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;

/**
 * 主要负责管理各类配置文件，此类不提供读取系统配置的功能
 *
 */
public class PropertyManager{
    static PropertyManager instance=new PropertyManager();
    ArrayList propList=new ArrayList();
    HashMap pathMap=new HashMap();

    private PropertyManager() {
    }

    public static PropertyManager getManager() {
        return instance;
    }

    public int getIntValue( String key){
        String intString=getValue(key);
        // A missing key yields "", which fails parsing, so missing and non-numeric values both
        // return -1 after the stack trace is printed.
        int result=-1;

        try {
            result=Integer.valueOf(intString);
        } catch (NumberFormatException ex) {
        	ex.printStackTrace();
        }
        return result;
    }

    public String getValue( String key) {
    	for (Iterator it = propList.iterator();it.hasNext();) {
    		Properties prop = (Properties)it.next();
    		if (prop.containsKey(key)) {
    			return prop.getProperty(key);
    		}
    	}
    	
    	// An empty string, not null, marks a key found in no loaded file.
    	return "";
    }

    public void setValue( String key,String value){
    }

    public Properties load( String path) {
    	Properties prop = null;
    	if (this.pathMap.containsKey(path)) {
    		prop = (Properties)this.pathMap.get(path);
    	} else {
    		ClassPathResource file=new ClassPathResource(path);
    		prop=new Properties();
    		// If reading fails, the empty Properties is still cached below, so that path is never
    		// retried.
    		try (InputStream in = file.getInputStream()) {
    			prop.load(in);
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		
    		this.propList.add(prop);
    		this.pathMap.put(path, prop);
    	}
    	
        return prop;
    }

}
