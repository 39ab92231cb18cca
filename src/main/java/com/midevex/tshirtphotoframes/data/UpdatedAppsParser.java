/*
 * Fetches an XML feed from the given URL and pull-parses it into AppCache.updatedApps. On <apps>
 * it swaps in a new empty list, on <app> it starts an AppEntry, and each image, name or url
 * element sets one field from its text; </app> adds the entry to the list. Parsing ends at the
 * document's end or at </apps>. An exception escaping the loop is logged and stops parsing with
 * the entries added so far, and finally closes the reader.
 */
package com.midevex.tshirtphotoframes.data;

import android.util.Log;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

	public class UpdatedAppsParser {

	/**
	 * Becomes true at </apps> and is never reset, so calling parseXmlData again on this instance
	 * leaves the loop at once.
	 */
	private boolean done=false;

	/**
	 * Tag names compare ignoring case; currentTag tracks the most recent start or end tag name.
	 */
	private String imageTag,nameTag,urlTag,appTag,appsTag,currentTag;
	/**
	 * Holds the entry being built and is null between apps; a field tag outside <app> throws in
	 * its setter, the catch repeats the call and throws again, and the outer catch ends the parse.
	 */
	private AppEntry currentApp;
	private int eventType;
	
	
	private XmlPullParserFactory factory;
    private XmlPullParser parser;
    
    private URL url;
	private URLConnection connection;
	private InputStreamReader reader;
   
	public void parseXmlData(String urlString)
    {
    		
    	try 
    	{	     	
    		
     		
    		appsTag="apps";
     		appTag="app";
     		imageTag="image";
     		nameTag="name"; 
     		urlTag="url";
    
    		 
  
     		Log.i("Parsing:","Connecting to website");
    			
    			//creating the Xml parser for parsing of given url
	             factory = XmlPullParserFactory.newInstance();
    	         // Namespace awareness makes getName return local names, so prefixed tags still
    	         // match.
    	         factory.setNamespaceAware(true);
    	         parser = factory.newPullParser();
		         
		         url= new URL(urlString);
		         connection = url.openConnection();
		         connection.setUseCaches(false);
		         // Connecting and each read are bounded, so a stalled feed ends the parse.
		         connection.setConnectTimeout(30*1000); //30 sec timeout
		         connection.setReadTimeout(30*1000);
		       
		         // The reader decodes bytes with the platform default charset, UTF-8 on Android.
		         reader = new InputStreamReader(connection.getInputStream());
		             
		         parser.setInput(reader);
		         
		         Log.i("Parsing:", "start parsing");
		      
    		// Parsing of given url
		        eventType = parser.getEventType();
		              
				while (eventType != XmlPullParser.END_DOCUMENT && !done){
				
	         	switch(eventType){				                
	         	     case XmlPullParser.START_DOCUMENT:	                   
	         	            break;
				                                  
			        case XmlPullParser.START_TAG:
			          
			              try{	                
			      	            
			      	        currentTag = parser.getName();
			                
                         // The new list object replaces the old one; any earlier reference to
                         // AppCache.updatedApps keeps its old entries.
                         if(currentTag.equalsIgnoreCase(appsTag)){
                    		//creating list of updatedApps
                            AppCache.updatedApps = new ArrayList<AppEntry>();	
                           
                        }        
		                      
			                     else   if(currentTag.equalsIgnoreCase(appTag)){
		                                //creating new AppEntry
		                                currentApp = new AppEntry();
		                                
		                         }
		                     else    if(currentTag.equalsIgnoreCase(imageTag)){	                	
		                            // After nextText the parser sits on the element's END_TAG,
		                            // which the next() at the loop's end skips, so only </app> and
		                            // </apps> reach the END_TAG case.
		                            currentApp.setImgUrl(parser.nextText());	                	
		                        
		                         }
		                     else     if(currentTag.equalsIgnoreCase(nameTag)){	                	
		                            currentApp.setAppName(parser.nextText());	                               
		               	        	
		                         }
		                         else   if(currentTag.equalsIgnoreCase(urlTag)){                		
		                            currentApp.setAppUrl(parser.nextText());	
		                         } 	                      
			            } catch(Exception e){
			            
			                  if(currentTag.equalsIgnoreCase(appsTag)){		                	
		                    AppCache.updatedApps = new ArrayList<AppEntry>();	
		                    break;
		                   }
			                  else 	if(currentTag.equalsIgnoreCase(appTag)){		                	
		                    currentApp = new AppEntry();
		                 }
			                  else if(currentTag.equalsIgnoreCase(imageTag)){	                	
		                    currentApp.setImgUrl(parser.nextText());	                	
		                   }
		                    else if(currentTag.equalsIgnoreCase(nameTag)){	                	
		                    currentApp.setAppName(parser.nextText());	                               
		               	        	
		                      }
			                   else if(currentTag.equalsIgnoreCase(urlTag)){                		
		                     currentApp.setAppUrl(parser.nextText());	
		               	        	
		                  
		                        }	       	   
			            Log.e("Exception g data",e.getMessage());
			            
			              }    
	                 break;
	        
	                   
		      		                       
		          case XmlPullParser.END_TAG:
		          
		          // If the end event gives no name, the previous currentTag is reused.
		          if( parser.getName()!=null)
		              currentTag = parser.getName();
		       
		          
		            if(currentTag.equalsIgnoreCase(appTag)){
		            	AppCache.updatedApps.add(currentApp);
                        // Reset so a field tag appearing before the next <app> cannot alter an
                        // entry already added.
                        currentApp= null;
           	          
                        Log.i("Parsing:",""+AppCache.updatedApps.size());
		            }  
		           else if(currentTag.equalsIgnoreCase(appsTag)){
		              // The parser advances once more before the loop condition reads done.
		              done=true;
		            
		           }
		                    break;
		          } 
	
	          eventType = parser.next();          	
              }
	      
		        Log.i("Parsing:","end parsing");    
    			
		        
		        Log.i("List size:",""+AppCache.updatedApps.size());
		       
    		}
    		
    		
    	 	catch (Exception e) 
    		{
   		 		// Failing before <apps> keeps the previous list; failing afterwards leaves a
   		 		// partly filled one.
   		 		Log.i("Parsing:","exception in parsing");    
   		 		Log.e("in XMLDataParse", e.getMessage());
   		 		
    		}
    	 	finally
    		{
    			// Closes the stream and its connection, whether parsing ended or failed.
    			try { if (reader != null) reader.close(); }
    			catch (Exception e) { Log.i("Parsing:","exception in closing"); }
    		}
    }
  }
