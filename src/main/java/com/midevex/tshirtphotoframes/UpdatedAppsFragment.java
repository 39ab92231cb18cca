/*
 * Shows, as a grid of cards, the entries of AppCache.displayApps whose package is not installed as
 * a non-system app. Building the view shows a progress bar and posts checkAppsTask, which re-posts
 * itself every second while the shared list is empty. Once the list has entries, the task drops
 * installed packages, rewrites the list in place and binds UpdatedAppsAdapter, which reads that
 * same list. The fifteenth empty check shows an error and a Retry button that starts
 * MainActivity.UpdateTask and resumes polling; tapping a card opens its app URL.
 */
package com.midevex.tshirtphotoframes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevex.tshirtphotoframes.data.AppCache;
import com.midevex.tshirtphotoframes.data.AppEntry;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UpdatedAppsFragment extends Fragment {
    TextView errorText;
    	GridView appGrid;
        public UpdatedAppsAdapter adapter;
    	Context context;
    	/**
    	 * Display size in pixels, read once in onCreateView and used to size the retry button and
    	 * every grid card and icon.
    	 */
    	int screenWidth,screenHeight;
    	private ProgressBar progressBar;
    	RelativeLayout retryLayout;
    	public static boolean isRefreshing;
    	/**
    	 * retryCount is static, so every instance of this fragment shares the count of empty
    	 * checks, and it survives view recreation; only reaching 15 resets it.
    	 */
    	public static int lastIndex=-1,retryCount=0;
    	ArrayList<String> packageNames=new ArrayList<String>();
        /**
         * Bound to the looper of the thread that constructs the fragment; checkAppsTask runs there
         * and updates views.
         */
        Handler handler= new Handler();
        
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			final View rootView = inflater.inflate(R.layout.fragment_updatedapps,
					container, false);
			
			// The activity is kept as the context for the PackageManager and Glide calls made
			// later from checkAppsTask and the adapter.
			context = getActivity();
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			screenWidth = displaymetrics.widthPixels;
			screenHeight = displaymetrics.heightPixels;
			
			appGrid=(GridView) rootView.findViewById(R.id.gridView1);
			appGrid.setVisibility(View.GONE);
			errorText=(TextView) rootView.findViewById(R.id.net_error);
			progressBar=(ProgressBar) rootView.findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);
			retryLayout=(RelativeLayout) rootView.findViewById(R.id.retry);
			ViewGroup.LayoutParams parms=retryLayout.getLayoutParams();
			// The params are changed in place before the first layout pass, so they apply without
			// setLayoutParams; on a 1080x1920 screen the button is 540-135=405 by 160 pixels.
			parms.width=screenWidth/2-screenWidth/8;
			parms.height=screenHeight/12;
			
			retryLayout.setVisibility(View.GONE);
			retryLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					errorText.setVisibility(View.GONE);
					retryLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					MainActivity.UpdateTask updateTask= new MainActivity.UpdateTask();
				
					// Re-runs the loader and polls for its result again.
					updateTask.execute("");
					handler.postDelayed(checkAppsTask, 1000);
				
				}
				
			});
			
			
			
			handler.postDelayed(checkAppsTask, 1000);
			
			
			appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
							// The position indexes AppCache.displayApps directly, which matches
							// the grid because the adapter counts and draws that same list.
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(AppCache.displayApps.get(position).getAppUrl()));
							startActivity(intent);
					
				}
			});
			
			
			return rootView;
		}
		
		
		
		 /**
		  * Each run either shows the filtered grid and stops, shows the error on the fifteenth
		  * empty run and stops, or schedules itself one second later.
		  */
		 private final Runnable checkAppsTask = new Runnable() {
		        public void run() {
		            
		            if (AppCache.displayApps.size() > 0) {
		            	
		            	ArrayList<AppEntry> notInstalledApps = new ArrayList<AppEntry>();
		            	progressBar.setVisibility(View.GONE);
		         
		            	packageNames=listUserPackages();    	   //Getting App Package Names from installed Apps.
		        
		            	for(int i=0;i<AppCache.displayApps.size();i++){
				  	    	// The package name is the text between the first and second '=' of the
				  	    	// app URL, so each URL must contain '='; "details?id=com.example.app"
				  	    	// yields "com.example.app", and "x?id=a.b&hl=en" yields "a.b&hl".
				  	    	String packageName=AppCache.displayApps.get(i).getAppUrl().split("=")[1];  //Getting App Package Names from array list.

				  	    	// After the scan, l equals packageNames.size() only if no installed
				  	    	// name matched exactly, case included, which marks the entry as not
				  	    	// installed.
				  	    	int l = 0;
							for(;l<packageNames.size();l++){
				  	    		if(packageNames.get(l).contentEquals(packageName)){
				  	    			break;
				  	    		}
				  	    	}
							
							if(l==packageNames.size()){
								notInstalledApps.add(AppCache.displayApps.get(i));
							}
				  	    	
		            	}
		  	   
		            	// The list is rewritten in place rather than replaced, because the adapter
		            	// and the click listener both read AppCache.displayApps by position.
		            	AppCache.displayApps.clear();   //Removed the items those are installed for building new ArrayList
		            	AppCache.displayApps.addAll(notInstalledApps);
		            	progressBar.setVisibility(View.GONE);
		            	adapter=new UpdatedAppsAdapter();
		        		appGrid.setAdapter(adapter);
		        		appGrid.setVisibility(View.VISIBLE);
		         		errorText.setVisibility(View.GONE);  
		        		retryLayout.setVisibility(View.GONE);  
		         
		        		// Nothing re-posts after this, so polling ends; removeCallbacks also drops
		        		// any other queued run.
		        		handler.removeCallbacks(checkAppsTask);	
		            	}
		            else {
		                // The first check comes a second after the view is built, so an empty list
		                // shows the error about fifteen seconds in.
		                retryCount++;
		                // On the 15th empty check the counter resets, the error shows and polling
		                // stops until Retry.
		                if(retryCount==15) {
		                	 retryCount=0;
		                	 progressBar.setVisibility(View.GONE);
		                	 appGrid.setVisibility(View.GONE);
		                    	errorText.setVisibility(View.VISIBLE);  
		                    	retryLayout.setVisibility(View.VISIBLE);  
		                    	handler.removeCallbacks(checkAppsTask);	
		                } else {
		                	handler.postDelayed(checkAppsTask, 1000);
		                }
		            }
		        }
		    };

		        
		
		private boolean isSystemApp(PackageInfo pInfo) {
		    return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
		     
		}
		
		
		
		
		
		/**
		 * Builds a fresh list on each call of the installed packages whose FLAG_SYSTEM bit is
		 * clear, in PackageManager's order, logging each name.
		 */
		private ArrayList<String> listUserPackages() {
		    final PackageManager pm = context.getPackageManager();
		    //get a list of installed apps.
		    ArrayList<String> packList= new ArrayList<String>();
		    List<PackageInfo> packages = pm.getInstalledPackages(0);

		    for (int i=0; i<packages.size(); i++) {
		        PackageInfo packageInfo = packages.get(i);
		          if (isSystemApp(packageInfo)) {
		                continue ;
		            }
		            String packageName = packageInfo.packageName;
		                Log.e("       PackageName   "," info  "+packageName);
		           	
		           	 packList.add(packageName);
		           	
		           	 }
		    
		    return packList;
		}

		
		
		
		
		
		/**
		 * Every method reads AppCache.displayApps at call time, so the grid reflects whatever the
		 * list holds when it is laid out.
		 */
		private class UpdatedAppsAdapter extends BaseAdapter {
				
				@Override
				public int getCount() {
					 return AppCache.displayApps.size();
				 }

			        // get an item
			     public Object getItem(int position) {
			            // Returns the position itself rather than the AppEntry; callers look
			            // entries up in AppCache.displayApps.
			            return position;
			     }

			        // get item id
			     public long getItemId(int position) {
			            return position;
			     }

			        // get view
			     public View getView(int position, View convertView, ViewGroup parent) {
			         View gridView;
			         ViewHolder holder = null;
			          	
			         // A new cell is inflated and sized once, and its views are kept as a
			         // ViewHolder tag so recycled cells skip inflation and lookups.
			         if (convertView == null) {
			           
			           gridView = View.inflate(UpdatedAppsFragment.this.getActivity(), R.layout.adapter_updated_apps, null);
			          
			                holder = new ViewHolder();
			                
			                holder.card = (CardView) gridView.findViewById(R.id.cardapp);
			                ViewGroup.LayoutParams parms=holder.card.getLayoutParams();
			                // On a 1080x1920 screen each card is 540x640 pixels and its icon
			                // 360x360, square because both sides come from the width.
			                parms.width=screenWidth/2;
			                parms.height=screenHeight/3;
			                
			            	holder.icon = (ImageView) gridView.findViewById(R.id.iv_cache_icon);
			               	ViewGroup.LayoutParams parms1=holder.icon.getLayoutParams();
			               	parms1.width=screenWidth/3;
			               	parms1.height=screenWidth/3;
			            	holder.name=(TextView) gridView.findViewById(R.id.tv_cache_name);
			            	holder.name.setTextColor(Color.BLACK);
				
			          
			            	gridView.setTag(holder);
				
			        } else {
			        	  holder = (ViewHolder) convertView.getTag();
			              gridView=convertView;
			                        
			        }
			      
			        	
			        // Glide shows ic_stub while loading and ic_launcher if the image fails; a new
			        // load into the same ImageView replaces its earlier request, so a recycled
			        // cell does not keep another position's image.
			        Glide
				        .with(context)
				        .load(AppCache.displayApps.get(position).getImgUrl())
				        .placeholder(R.drawable.ic_stub)
				        .error(R.drawable.ic_launcher)
				        .into(holder.icon);
			        Glide
			        .with(context)
			        .load(AppCache.displayApps.get(position).getImgUrl().toString())
			        .placeholder(R.drawable.ic_stub)
			        .error(R.drawable.ic_launcher)
			        .into(holder.icon); 
			        
			      	holder.name.setText(AppCache.displayApps.get(position).getAppName());
			    	
			        
			        return gridView;
			    	} 
			}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
		}
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.e("onCreate","onCreate");
		}
		
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Removes queued checks so checkAppsTask does not run against views that have been
			// destroyed.
			handler.removeCallbacks(checkAppsTask);
		}
		
		private class ViewHolder {
			CardView card;
			ImageView icon;
			TextView name;
			
		 }	
}
