/*
 * Activity that builds a tabbed screen from PhoenixSDK state: a fixed home tab, then one tab for
 * each PhoenixRank-type activity in m_activityMap, each backed by a PageControls page. All layout
 * and view ids are resolved by name through MResource against the SDK's package name, so the
 * layout must define ids tab1, tab2 and onward for as many rank tabs as there are. Switching tabs
 * looks up the page by tab tag and shows its rank view, and the player's nickname is written to a
 * text view at the end of setup.
 */
package com.miterix.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.miterix.sdk.struct.ActivityInfo;
import com.miterix.sdk.tools.MResource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhoenixActivity extends Activity
{
	private final ViewGroup.LayoutParams mLayoutParamsWrap = new LinearLayout.LayoutParams(
	ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private final ViewGroup.LayoutParams mLayoutParamsFill = new LinearLayout.LayoutParams(
	ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Holds the live instance and is cleared in onDestroy only if it still points to this
	 * instance, so an older instance being destroyed cannot clear a newer one.
	 */
	private static PhoenixActivity m_PhoenixActivity;
	public LinearLayout m_LinearLayout;
	public LinearLayout m_LinearLayoutLeft; 
	public LinearLayout m_LinearLayoutRight;
	public TabHost m_TabHost;
	public String m_strPackageName;
	/**
	 * Keyed by tab tag ("tab2", "tab3", and so on); the home tab "tab1" is never added.
	 */
	public Map<String, PageControls> m_mapPage;
	public int m_SelectPage;
	
	public ListView m_ListView;
	
	//展示类型
	public int m_nShowType;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		PhoenixSDK phoenixSDKMain = PhoenixSDK.getInstance(null);
		m_strPackageName = phoenixSDKMain.m_strPackageName;
        m_PhoenixActivity = this;
        m_SelectPage = 1;
        m_mapPage = new HashMap<String, PageControls>();
		

	    // Defaults to 0 when the intent carries no showType extra.
	    m_nShowType = getIntent().getIntExtra("showType", 0);
	    PhoenixSDK.log("创建Activity,创建类型：" + m_nShowType);
		
		int nLayoutRID = MResource.getIdByName(m_strPackageName, "layout", "phoenix_sdk_main");
	    setContentView(nLayoutRID);
	    
	    //初始胡页面
	    PageControls pageControls = new PageControls();
	    pageControls.initSetupPage(this);
	    
	    //设置标签1
	    LayoutInflater inflater = LayoutInflater.from(this);
	    int nRID = MResource.getIdByName(m_strPackageName, "layout", "phoenix_tabmini");
	    View tabMini = inflater.inflate(nRID, null); 
	    int nTabLabelRID = MResource.getIdByName(m_strPackageName, "id", "tab_label");
	    TextView tabTitle = (TextView) tabMini.findViewById(nTabLabelRID);
	    tabTitle.setText("首页");
	    
	    m_TabHost = (TabHost)findViewById(MResource.getIdByName(m_strPackageName, "id", "tabhost"));
	    // Required before adding tabs when the TabHost is found with findViewById.
	    m_TabHost.setup();
	    TabHost.TabSpec spec1 = m_TabHost.newTabSpec("tab1");
	    spec1.setIndicator(tabMini);
	    int nTab1RID = MResource.getIdByName(m_strPackageName, "id", "tab1");
	    spec1.setContent(nTab1RID);
	    m_TabHost.addTab(spec1);
	    
	    
	    // Rank tabs are numbered from 2 because tab1 is the home tab; e.g. two rank activities get
	    // tags and content ids "tab2" and "tab3".
	    int nTab = 2;
	    
	    Iterator<Integer> iter = phoenixSDKMain.m_activityMap.keySet().iterator();
	    while (iter.hasNext())
	    {
	    	int nActivityID = iter.next();
	    	ActivityInfo activityInfo = phoenixSDKMain.m_activityMap.get(nActivityID);
	    	
	    	// Other activity types get no tab and use up no number.
	    	if (activityInfo.m_nActivityType == ActivityInfo.EActivityType_PhoenixRank)
	    	{
	    		String strActivityName = activityInfo.m_strActivityName;
	    		PageControls pageControlsPage = new PageControls();
	    		
	    		pageControlsPage.initActivityPage(this, activityInfo, nTab);
	    		
	    		String strTabName = "tab" + nTab;
	    		PhoenixSDK.log("strTabName：" + strTabName);
	    		inflater = LayoutInflater.from(this);
	    		nRID = MResource.getIdByName(m_strPackageName, "layout", "phoenix_tabmini");
			    View tabMiniAc = inflater.inflate(nRID, null); 
			    nTabLabelRID = MResource.getIdByName(m_strPackageName, "id", "tab_label");
			    tabTitle = (TextView) tabMiniAc.findViewById(nTabLabelRID);
			    tabTitle.setText(strActivityName);
			    
				TabHost.TabSpec spec2 = m_TabHost.newTabSpec(strTabName);
				spec2.setIndicator(tabMiniAc);
				int nTabRID = MResource.getIdByName(m_strPackageName, "id", strTabName);
				spec2.setContent(nTabRID);
				
				m_TabHost.addTab(spec2);
				
				// Registered under the same tag so the tab listener can find this page.
				m_mapPage.put(strTabName, pageControlsPage);
				
				nTab++;
	    	}
	    }
	    
	    m_TabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
		{
   		   public void onTabChanged(String tabId) 
   		   {
   			  // Returns null for the home tab, so switching to it does nothing here.
   			  PageControls pageControlsPage = m_mapPage.get(tabId);
           	  if (pageControlsPage != null)
           	  {
               	  pageControlsPage.showRankRightUI(1);
           	  }
   		   }
   		});
	    

	    refreshPlayerName(phoenixSDKMain.m_DataInfo.strNickname);
    }
    
    @Override
    protected void onDestroy()
    {
        // 页面销毁后不再由静态引用持有
        if (m_PhoenixActivity == this)
        {
            m_PhoenixActivity = null;
        }
        super.onDestroy();
    }
    
    //刷新名称,更新UI
    public void refreshPlayerName(String strName)
    {
    	// Posted to the UI thread so callers on other threads can use it; on the UI thread it runs
    	// at once.
    	runOnUiThread(new Runnable(){
    		public void run()
    		{
    			//【更新玩家名称】
    	        TextView txtPlayerScore = (TextView)findViewById(MResource.getIdByName(m_strPackageName, "id", "txtPlayerScore"));
    	        // An empty name leaves the current text unchanged, and a null name throws.
    	        if (strName.length() > 0)
    	        {
        	        txtPlayerScore.setText(strName);
    	        } 	
    		}
    	});
	}
}
