/*
 * Downloads the XML feed at the given URL and pull-parses it into AppCache.newApps. A start <apps>
 * tag installs a new empty list, a start <app> tag begins an AppEntry, and image, name and url
 * tags fill it from their text, with the matching </app> appending it. The loop stops at end of
 * document or at </apps>. Any exception that escapes is logged and ends the parse, keeping the
 * entries appended so far, and the reader is closed in finally.
 */
package com.midevex.tshirtphotoframes.data;

import android.util.Log;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewAppsParser {



		/**
		 * Set by </apps> and never cleared, so a later call on the same instance skips the loop
		 * and leaves the list as it is.
		 */
		private boolean done=false;
		
		/**
		 * Element names are matched case-insensitively; currentTag holds the name of the latest
		 * start or end tag.
		 */
		private String imageTag,nameTag,urlTag,appTag,appsTag,currentTag;
		/**
		 * Null outside an <app> element; an image, name or url tag there makes its setter throw,
		 * and the same call in the catch block throws again, ending the parse through the outer
		 * catch.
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
    	         // With namespaces on, getName returns the local name, so a prefixed tag still
    	         // matches the bare names.
    	         factory.setNamespaceAware(true);
    	         parser = factory.newPullParser();
    	        
				         
				         url= new URL(urlString);
				         connection = url.openConnection();
				         connection.setUseCaches(false);
				         // Connecting and each read are bounded, so a stalled feed ends the parse.
				         connection.setConnectTimeout(30*1000); //30 sec timeout
				         connection.setReadTimeout(30*1000);
				       
				         // Decodes with the platform default charset, which is UTF-8 on Android.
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
				                
                               // A new list object replaces the old one, so code holding the
                               // previous reference keeps seeing its old contents.
                               if(currentTag.equalsIgnoreCase(appsTag)){
		              //creating list of newApps
                                 
                            	  AppCache.newApps = new ArrayList<AppEntry>();	
		                              
			                         }
		                       else   if(currentTag.equalsIgnoreCase(appTag)){
		                	//creating new AppEntry
			                        currentApp = new AppEntry();
			                        
			                     }
		                       else    if(currentTag.equalsIgnoreCase(imageTag)){	                	
		                            // nextText leaves the parser on the element's END_TAG, so the
		                            // next() at the loop's end steps past it and the END_TAG case
		                            // never sees image, name or url.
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
		                	 
		                    AppCache.newApps = new ArrayList<AppEntry>();	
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
				     	         Log.e("Exception data",e.getMessage());
				            
				              }                          
				            
		      		    	 break;
			                       
			          case XmlPullParser.END_TAG:
			          
			          // currentTag keeps its previous value if the end event reports no name.
			          if( parser.getName()!=null)
			              currentTag = parser.getName();
			        
			            if(currentTag.equalsIgnoreCase(appTag)){
			            
			            	   AppCache.newApps.add(currentApp);
			            	   // Cleared so a stray child tag before the next <app> cannot write
			            	   // into an entry already in the list.
			            	   currentApp= null;
	             	          
	                           Log.i("Parsing:",""+AppCache.newApps.size());
			            }  
			           else if(currentTag.equalsIgnoreCase(appsTag)){
			              // The loop still calls next() once more before its condition sees done.
			              done=true;
			            }
		                    break;
		          } 
	
	          eventType = parser.next();          	
	      }
	      
		        Log.i("Parsing:","end parsing");    
    			
		      Log.i("List size:",""+AppCache.newApps.size());
		       
    		}
    		
    		
    	 	catch (Exception e) 
    		{
   		 		// A failure before any <apps> tag leaves the previous list untouched; a later
   		 		// failure keeps a partial list.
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
