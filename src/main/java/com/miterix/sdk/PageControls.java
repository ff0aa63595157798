/*
 * Builds and runs two tabbed SDK pages inside a host activity. The ranking page asks the SDK
 * singleton for either the top-20 list or the player's own rank, then shows the result in a list.
 * The setup page lists activity descriptions, edits the player's nickname and phone, and redeems
 * gift codes. Each init method inflates a layout found by name through MResource, attaches it to a
 * tab container, wires the buttons and stores the views that later show methods toggle. The
 * ranking and code-redemption callbacks post back through runOnUiThread before they touch any
 * views.
 */
package com.miterix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miterix.sdk.struct.ActivityInfo;
import com.miterix.sdk.tools.MResource;
import com.miterix.sdk.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both init methods write the same view fields, so the show methods act on the page that was
 * initialized last; calling a show or send method before either init dereferences null fields.
 */
public class PageControls {
	/**
	 * Host activity. It must be a PhoenixActivity, because both init methods cast it to read the
	 * package name used for every resource lookup.
	 */
	private Activity m_activity 	= null;
	/**
	 * Key into the SDK's activity map, used to read this activity's comma-separated ranking key
	 * names and its error and refresh state.
	 */
	private int m_nActivityID;
	private String m_strPackageName;
	//缓存的排行榜信息
	private JSONArray m_jsonArrayRank;
	public Map<String, String> m_mapParam;
	
	/**
	 * Root of the inflated page; the page's controls are looked up through it.
	 */
	public View m_pageView = null;
	public TextView m_TextView = null;
	public ListView m_ListView = null;
	public TextView m_ActivityContent = null;
	
	/**
	 * Gift-code input on the setup page. It is disabled while a redemption request is pending.
	 */
	public EditText m_EditTest;
	public Button m_ButtonSend;
	public LinearLayout m_ProgressLoadLayout;
	public TextView m_tipText;
	
	public PageControls()
	{
	}	
	
    /**
     * 初始化排行榜界面
     */
	public void initActivityPage(Activity act, ActivityInfo actInfo, int nIdx) {
		m_activity = act;
		m_jsonArrayRank = null;
		// The ranking page's ID is copied here so that later lookups in the shared activity map
		// read the same entry.
		m_nActivityID 	= actInfo.m_nActivityID;
		m_strPackageName = ( (PhoenixActivity)m_activity ).m_strPackageName;
		LayoutInflater li = LayoutInflater.from(m_activity);
		View pageView;
		// Inflated with a null parent and then added to the tab container explicitly below.
		pageView = li.inflate(MResource.getIdByName(m_strPackageName, "layout", "phoenix_sdk_rank"), null);

		// The container ID is built from nIdx, so nIdx 2 resolves the view named tab2.
		LinearLayout page = (LinearLayout)m_activity.findViewById(MResource.getIdByName(m_strPackageName, "id", "tab"+nIdx) );
		page.addView( pageView );
		m_pageView = pageView;
		
		//前20名 button 监听
		Button btnTop20 = (Button)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "buttonTop"));
		// Top-20 is UI type 3, which showRankRightUI turns into request type 2.
		btnTop20.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showRankRightUI( 3 );
			}
		});
		
		//我的排名 button 监听
		Button btnMyRank =(Button)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "buttonMy"));
		// Own-rank is UI type 1, which is passed through as request type 1.
		btnMyRank.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showRankRightUI( 1 );
			}
		});  
		
		Button btnClose =(Button)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "buttonClose"));
		btnClose.setText("关闭");
		btnClose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				m_activity.finish();
			}
		});
		
		m_TextView = (TextView)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "rankTitle"));
		
		//进度条 和 进度文字
		m_ProgressLoadLayout = (LinearLayout)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "loadLayout"));
		// The spinner, the tip and the list all start hidden and are revealed only by
		// showRankRightUI and the ranking callback.
		m_ProgressLoadLayout.setVisibility(View.GONE);
		ProgressBar pgBar = (ProgressBar)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "progressBar"));
		pgBar.setPadding(0, 0, 15, 0);
		
		//错误提示
		m_tipText = (TextView)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "tipText"));
		m_tipText.setVisibility(View.GONE);
		//排行榜 list view
		m_ListView = (ListView)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "rankList"));
		m_ListView.setBackgroundColor(Color.BLACK);
		m_ListView.setVisibility(View.GONE);
	}

	/**
	 * Only 1 (own rank) and 3 (top 20) are handled; any other value only hides the tip. Both
	 * branches show the spinner and empty the list before the request, so old rows do not stay on
	 * screen while loading.
	 */
	public void showRankRightUI(int nType)
	{
		m_tipText.setVisibility(View.GONE);
		if( nType==1 )//我的排名
		{
			m_TextView.setText("我的排名");
			 m_ProgressLoadLayout.setVisibility(View.VISIBLE);
			 clearListView();
			 showRanking( 1 );//向服务器拿排名信息
		}//前20名
		else if( nType==3 )
		{
			m_TextView.setText("前20名");
			m_ProgressLoadLayout.setVisibility(View.VISIBLE);
			clearListView();
			showRanking( 2 );//向服务器拿排名信息
		}		
	}
	
	private void clearListView()
	{
		// Binds an adapter over an empty list that uses the same column mapping as the result
		// adapter, which blanks the list without changing its layout.
		ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>(); 
		String[] strActivityParam = PhoenixSDK.getInstance( null ).m_activityMap.get( m_nActivityID ).m_strActivityKeyName.split(",");
		String[] strRankKeys = {"rankName", "ranking"};
		// The to array has two slots for the fixed columns plus one per key name. For keys
		// "score,bossKillNum" it holds the IDs of rankName, ranking, param1 and param2.
		int[] to	 = new int[strRankKeys.length+strActivityParam.length];
		String[] strParamKeys = new String[strActivityParam.length];
		to[0] = MResource.getIdByName(m_strPackageName, "id", "rankName");
		to[1] = MResource.getIdByName(m_strPackageName, "id", "ranking");

		for( int i=0; i<strActivityParam.length; ++i )
		{
			// Parameter column names start at 1, so key index 0 maps to param1.
			strParamKeys[i] = new String("param"+(i+1)); 
			PhoenixSDK.log( "__strParamKeys[i]= "+strParamKeys[i] );
			to[strRankKeys.length+i] = MResource.getIdByName(m_strPackageName, "id", strParamKeys[i]);	
		}
		// from and to must line up index by index, because SimpleAdapter binds each key to the
		// view at the same position.
		String[] from = Tools.getMergeArray(strRankKeys, strParamKeys);
		
		SimpleAdapter sa = new SimpleAdapter(m_activity,listItems,
				MResource.getIdByName(m_strPackageName, "layout", "phoenix_sdk_ranklist"),
				from,
				to);
		m_ListView.setAdapter(sa);
	}
	
	/**
	 * 当前排名
	 */
	public void showRanking(int nType) {
		PhoenixSDK.log("向服务器要排行信息：" + nType );
		ActivityInfo activityInfo = PhoenixSDK.getInstance( null ).m_activityMap.get( m_nActivityID );
		//只看我的排名时：未上榜且缓存中没有最近一次排行榜，直接提示，不向服务器请求
		if( nType==1 && activityInfo.m_nErrorCode==2 && activityInfo.m_bRankRefresh==false )
		{
			// For an own-rank request, error code 2 with no refresh flagged means the player is
			// already known to be unranked. The tip is then shown without a server call, and the
			// update is posted so it runs on the UI thread.
			m_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					m_ProgressLoadLayout.setVisibility(View.GONE);
					m_tipText.setText("您未上榜，请继续努力");
					m_tipText.setVisibility(View.VISIBLE);
				}
			});			
			return;
		}

		//向服务器请求排行榜
		PhoenixSDK.getInstance( null ).rankingInfo( nType, m_nActivityID,
			new PhoenixSDK.OnRankingInfoListener() 
			{
				// A result of 0 with a non-null array renders the list, 1 means there is no
				// ranking data, and 2 means the player is not ranked. Any other code only hides
				// the spinner and leaves the list as cleared.
				public void onCheckRes( final int nRes,  final JSONArray jsonArrayTemp ) 
				{
					m_activity.runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							m_ProgressLoadLayout.setVisibility(View.GONE);
							if(nRes==0 && jsonArrayTemp!=null)//有排名数据
							{
								// Cached before getAdapterData runs, because that method reads
								// this field rather than taking a parameter.
								m_jsonArrayRank = jsonArrayTemp;
								
								// The column mapping from clearListView is rebuilt here from the
								// key names read fresh from the activity map.
								String[] strActivityParam = PhoenixSDK.getInstance( null ).m_activityMap.get( m_nActivityID ).m_strActivityKeyName.split(",");
								String[] strRankKeys = {"rankName", "ranking"};
								int[] to	 = new int[strRankKeys.length+strActivityParam.length];
								String[] strParamKeys = new String[strActivityParam.length];
								to[0] = MResource.getIdByName(m_strPackageName, "id", "rankName");
								to[1] = MResource.getIdByName(m_strPackageName, "id", "ranking");
								for( int i=0; i<strActivityParam.length; ++i )
								{
									strParamKeys[i] = new String("param"+(i+1)); 
									PhoenixSDK.log( "strParamKeys[i]= "+strParamKeys[i] );
									to[strRankKeys.length+i] = MResource.getIdByName(m_strPackageName, "id", strParamKeys[i]);	
								}

								String[] from = Tools.getMergeArray( strRankKeys,strParamKeys );

								MyRankAdapter sa = new MyRankAdapter(m_activity,getAdapterData(),
										MResource.getIdByName(m_strPackageName, "layout", "phoenix_sdk_ranklist"),
										from,
										to, true );
								//设置排行榜列表
								m_ListView.setAdapter( sa );
								// The list becomes visible only after the adapter is set. If the
								// adapter reports a selection other than -1, the list then scrolls
								// so that row sits at the top.
								m_ListView.setVisibility(View.VISIBLE);
								//滚动到列表中我的排名那
								if( sa.m_mySelect != -1 )
									m_ListView.setSelectionFromTop( sa.m_mySelect, 0 );
							}//木有排名数据
							else if( nRes==1 )
							{
								m_tipText.setText("暂无排行榜数据");
								m_tipText.setVisibility(View.VISIBLE);
							}
							else if( nRes==2 )
							{
								m_tipText.setText("您未上榜，请继续努力");
								m_tipText.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		);
	}
	private List<Map<String, Object>> getAdapterData() 
	{
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>(); 
		String[] strActivityParam = PhoenixSDK.getInstance( null ).m_activityMap.get( m_nActivityID ).m_strActivityKeyName.split(",");
		// Relies on m_jsonArrayRank being set. Its only caller is the ranking callback, which
		// assigns the field just before the call.
		int nRankCount = m_jsonArrayRank.length();
		JSONObject json=null;
		
		for( int i=0 ; i<nRankCount; ++i )
		{
			try {
				Map<String, Object> item = new HashMap<String, Object>();
				json = m_jsonArrayRank.getJSONObject(i);
				// The name arrives URL-encoded and is decoded as UTF-8 before it is displayed.
				String strName = URLDecoder.decode(json.getString( "name" ), "utf-8");
				int nRanking = json.getInt("ranking");
				// index keeps the raw number as a string, while ranking holds display text. Rank 5
				// gives index "5" and ranking "第5名".
				item.put("index", String.valueOf(nRanking));
				item.put("rankName", strName);
				item.put("ranking", "第" + String.valueOf(nRanking) + "名");
				String strTemp = "";
				// strTemp is built only for the log line, in the form name|rank|key=value, for
				// example Tom|5|score=120.
				strTemp = strTemp + strName + "|" + nRanking;
				for( int j=0; j<strActivityParam.length; ++j )
				{	
					String strTemp2 = "";
					PhoenixSDK.log( "m_nActivityID = "+m_nActivityID+", strActivityParam[j] = "+strActivityParam[j] );
					// getString throws a JSONException if the row lacks a configured key. The
					// catch sits outside the add, so that row is dropped.
					String strValue = json.getString(strActivityParam[j]);
					strTemp = strTemp + "|" + strActivityParam[j] + "=" + strValue;					
					
					// Only score and bossKillNum get labelled text; any other key gives an empty
					// column. Keys "score,bossKillNum" with values 120 and 3 give param1 "分数：120"
					// and param2 "海皇击杀：3次".
					if( strActivityParam[j].equals("score") )
						strTemp2 = "分数："+strValue;
					else if( strActivityParam[j].equals( "bossKillNum" ) )
						strTemp2 = "海皇击杀："+strValue+"次";
					else
						strTemp2 = "";
					
					item.put("param"+(j+1), strTemp2);
				}
				
				listItems.add(item);
				PhoenixSDK.log( strTemp );
				//判断是否自己的排名
				int nPlayerID = PhoenixSDK.getInstance( null ).getPlayerID();		
				// When the row's idLogin equals the current player ID, that rank is stored on the
				// SDK singleton as m_nMyRanking.
				if( Integer.parseInt( json.getString("idLogin") )==nPlayerID )
					PhoenixSDK.getInstance( null ).m_nMyRanking = nRanking;
			} catch (JSONException e) {
				// A row that fails before the add is logged and skipped, and the loop goes on with
				// the remaining rows.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return listItems;
	}
	
	/**
	 * 初始化账户设置界面
	 */
	public void initSetupPage(Activity act) {
		m_activity = act;
		m_strPackageName = ( (PhoenixActivity)m_activity ).m_strPackageName;
		LayoutInflater li = LayoutInflater.from(m_activity);
		View pageView;
		pageView = li.inflate(MResource.getIdByName(m_strPackageName, "layout", "phoenix_sdk_setup"), null);

		// The setup page always goes into the container named tab1.
		LinearLayout page = (LinearLayout)m_activity.findViewById(MResource.getIdByName(m_strPackageName, "id", "tab1") );		
		page.addView( pageView );
		m_pageView = pageView;

		Button btnActInfo = (Button)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "btnActivityInfo"));
		btnActInfo.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Type 4 is the activity-info panel.
				showSetupRightUI( 4 );
			}
		});		
		
		//兑换码 button 监听
		Button btnCode = (Button)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "buttonCode"));
		btnCode.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showSetupRightUI( 2 );
			}
		});
		btnCode.setVisibility(View.GONE);
		
		//账户设置 button 监听
		Button btnPlayerSet = (Button)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id",
		"btnAccountSet"));
		btnPlayerSet.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The dialog is rebuilt on each click. It captures the nickname and phone stored
				// at that moment as finals, and the handlers compare the input against them.
				View inputView = LayoutInflater.from(m_activity).inflate(MResource.getIdByName(m_strPackageName, "layout", "phoenix_playerinfo_input"), null);
				
				final String strNickname = PhoenixSDK.getInstance( null ).getNickname();
				final String strPhone = PhoenixSDK.getInstance( null ).getPhone();
				
				final EditText mEditViewNick = (EditText)inputView.findViewById(MResource.getIdByName(m_strPackageName, "id", "playerNickname"));
				// Stored values are prefilled; an empty stored value shows a hint instead.
				if( strNickname.length()>0 )
					mEditViewNick.setText( strNickname );				
				else
					mEditViewNick.setHint("请输入昵称");
				
				final EditText mEditViewPhone = (EditText)inputView.findViewById(MResource.getIdByName(m_strPackageName, "id", "playerPhone"));
				if( strPhone.length()>0 )
					mEditViewPhone.setText( strPhone );
				else
					mEditViewPhone.setHint("请输入电话号码");

				AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(m_activity)
				.setTitle("输入个人信息参与活动").setMessage("不输入昵称将无法参与活动。手机号码将用于领奖联系时使用，如有疑问，请联系客服\n客服电话：123456")
				.setView(inputView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Validation result. When it is false, no request is sent and the dialog
						// is kept open.
						boolean bCanConnectToServer = true;
						String strInputNick = mEditViewNick.getText().toString();
						String strInputPhone = mEditViewPhone.getText().toString();
						// Rejected only when both the field and the stored nickname are empty. An
						// empty field with a stored nickname falls through and keeps the stored
						// one.
						if( strInputNick.compareTo("")==0 && strNickname.compareTo("")==0 )
						{
							bCanConnectToServer = false;
							Tools.messageBox( m_activity,  "请输入昵称", null );
						}
						else
						{
							// Lengths 1 and 2 are rejected. An empty field passes this check and
							// is replaced by the stored nickname, and longer input must pass
							// Tools.checkString. For example, "ab" is refused and "abc" goes on to
							// the character check.
							if( strInputNick.length()<1 || strInputNick.length()>2 )
							{
								if( strInputNick.compareTo("")==0 )
									strInputNick = strNickname;
								else if( Tools.checkString( strInputNick)==false )//检测非法字符
								{
									bCanConnectToServer = false;
									Tools.messageBox( m_activity,  "昵称含有非法字符，请重新输入", null );
								}
							}
							else
							{
								bCanConnectToServer = false;
								Tools.messageBox( m_activity,  "昵称必须超过两个字符", null );
							}
						}
						
						// A blank phone field with a stored phone falls back to the stored number,
						// so clearing the field cannot erase it.
						if( strInputPhone.compareTo("")==0 && strPhone.compareTo("")!=0 )
							strInputPhone = strPhone;
						
						// The info is sent only when validation passed and the nickname or phone
						// changed. With stored "Tom" and an unchanged field, nothing is sent, but
						// the dialog still closes below.
						if( bCanConnectToServer && (strInputNick.compareTo(strNickname)!=0 || strInputPhone.compareTo(strPhone)!=0) )//符合条件 并且有 赋值变化
						{
							final Map<String, String> mapParam = new HashMap<String, String>();
							mapParam.put( "nickname",  strInputNick );
							mapParam.put( "phone",  strInputPhone );
							final String strNickTemp = strInputNick;
							final String strPTemp = strInputPhone;
							// sendPlayerInfo is issued inside the progress dialog's callback
							// rather than directly.
							Tools.showProgressDialog( m_activity, "提交中，请稍后...", new Tools.OnShowProgressDialogListener()
							{
								public void onShowProgressDialogEnd()
								{
									PhoenixSDK.getInstance( null ).sendPlayerInfo(mapParam, 0, new PhoenixSDK.OnSendPlayerInfoListener() 
									{
										public void onCheckRes( final int nRes ) 
										{
											// A non-zero result only shows an error. On success,
											// the activity's name display and the SDK's stored
											// info are both updated, and the progress dialog is
											// dismissed in either case.
											if(nRes!=0)
												Tools.messageBox( m_activity,  "上传数据失败，请稍后再试", null );
											else
											{
												((PhoenixActivity)m_activity).refreshPlayerName( strNickTemp );
												PhoenixSDK.getInstance( null ).setPlayerInfo( strNickTemp,strPTemp );											
											}
											Tools.dismissProgressDialog();
										}
									});
								}
							});
						}
						
						if( bCanConnectToServer)
						{
							try {
					            // mShowing is a private field of the Dialog superclass. Setting it
					            // back to true first lets dismiss() close the dialog even after an
					            // earlier invalid attempt cleared it.
					            Field field = dialog.getClass().getSuperclass().getDeclaredField(
					            "mShowing" );
					            field.setAccessible( true );
					            // 将mShowing 变量设置为true，这样dismiss才能关闭对话框
					            field.set( dialog, true );
					        } catch (Exception e) {
					            e.printStackTrace();
					        }
							dialog.dismiss();
						}
						else
						{
							// Clearing mShowing turns the automatic dismiss after a button click
							// into a no-op, so the dialog stays open for another try. If the
							// reflection fails, the exception is only printed and the dialog
							// closes as usual.
							try {
					            Field field = dialog.getClass().getSuperclass().getDeclaredField(
					                    "mShowing" );
					            field.setAccessible( true );
					            // 将mShowing 变量设置为false，禁止点击按钮后自动消失
					            field.set( dialog, false );
					        } catch (Exception e) {
					            e.printStackTrace();
					        }
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel also clears the flag first, so it can refuse to close while no
						// nickname exists at all; otherwise it restores the flag and dismisses.
						try {
				            Field field = dialog.getClass().getSuperclass().getDeclaredField( 
				            "mShowing" );
				            field.setAccessible( true );
				            field.set( dialog, false );
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
						
						if( mEditViewNick.getText().toString().compareTo("")==0 && strNickname.compareTo("")==0 )
						{
							PhoenixSDK.log( "555555" );
							Tools.messageBox( m_activity,  "请输入昵称", null );
						}
						else
						{
							try {
					            Field field = dialog.getClass().getSuperclass().getDeclaredField(
					            "mShowing" );
					            field.setAccessible( true );
					            field.set( dialog, true );
					        } catch (Exception e) {
					            e.printStackTrace();
					        }
							dialog.dismiss();
						}
					}
					
				});
				mAlertDialog.create();
				mAlertDialog.show();
			}
		});		
		
		
		Button btnClose = (Button)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "buttonClose"));
		btnClose.setText("关闭");
		btnClose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				m_activity.finish();
			}
		});
		
		m_TextView = (TextView)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "rankTitle"));
		
		//进度条 和 进度文字
		m_ProgressLoadLayout = (LinearLayout)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "loadLayout"));
		m_ProgressLoadLayout.setVisibility(View.GONE);
		ProgressBar pgBar = (ProgressBar)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "progressBar"));
		pgBar.setPadding(0, 0, 15, 0);
		
		//兑换码输入框
		m_EditTest = (EditText)m_pageView.findViewById( MResource.getIdByName(m_strPackageName, "id", "codePutIn") );
		m_EditTest.setVisibility(View.GONE);
		// Any editor action, such as the enter key, submits the code. Returning false leaves the
		// default editor handling in place.
		m_EditTest.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				sendCode();
				return false;
			} 
		}); 
		//兑换按钮
		m_ButtonSend = (Button)m_activity.findViewById(MResource.getIdByName( m_strPackageName,"id", "buttonSend"));
		m_ButtonSend.setVisibility(View.GONE);
		m_ButtonSend.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				sendCode();
			}
		});
		
		//设置
		m_ListView = (ListView)m_pageView.findViewById(MResource.getIdByName(m_strPackageName, "id", "awardList"));
		// The activity list has no dividers and stays hidden until addActivityInfo fills it.
		m_ListView.setDividerHeight(0);
		m_ListView.setVisibility(View.GONE);		

		// The list is filled before the code below decides which panel to show.
		addActivityInfo();
		
		// With no stored nickname, the account dialog opens at once through a simulated click;
		// otherwise the activity-info panel is shown.
		String strNickname =  PhoenixSDK.getInstance( null ).getNickname();
		//第一次进入
		if( strNickname.compareTo("")==0 )
		{
			PhoenixSDK.log( "9999999999999999999999999999999" );
			btnPlayerSet.performClick();//打开设置界面
		}
		else//显示 活动信息
			showSetupRightUI(4);
	}	
	
	/**
	 * add activity info
	 */
	public void addActivityInfo() {		
		// With at least one activity, each comma-separated part of each activity's content becomes
		// a row. With none, the title shows the no-activity text instead.
		if( PhoenixSDK.getInstance( null ).m_activityMap.size()>0 )
		{

			String[] strActivityParam = {"activityContent"};
			int[] to	 = new int[strActivityParam.length];
			to[0] = MResource.getIdByName(m_strPackageName, "id", "activityContent");	
		
			//填充信息 
			SimpleAdapter sa = new MyActInfoAdapter(m_activity,getActivityAdapterData(),
					MResource.getIdByName(m_strPackageName, "layout", "phoenix_sdk_activitylist"),
					strActivityParam,
					to);
			//设置
			m_ListView.setAdapter(sa);
			m_ListView.setVisibility(View.VISIBLE);		
		}
		else 
		{
			m_TextView.setText("暂无活动");
			m_TextView.setVisibility(View.VISIBLE);		
		}
		
	}
	
	private List<Map<String, Object>> getActivityAdapterData() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();  

		// Activities with empty content are skipped, and rows follow the map's key iteration
		// order. Content "A,B" gives two rows.
		Map<Integer, ActivityInfo> map = PhoenixSDK.getInstance( null ).m_activityMap;

		//开始一个一个活动填充数据咯
		for(Integer activityId : map.keySet())
		{
			ActivityInfo actInfo = map.get(activityId);

			if( actInfo.m_strActivityContent.length()==0 )
				continue;
			
			String[] strParts = actInfo.m_strActivityContent.split( "," );
			PhoenixSDK.log( "字符串个数："+strParts.length );
	
			for( int i=0; i<strParts.length; ++i )
			{
				PhoenixSDK.log( strParts[i] );
				Map<String, Object> item = new HashMap<String, Object>();	
				item.put( "activityContent", strParts[i] );
				listItems.add(item);
			}
		}
	
		return listItems;
	}
	
	/**
	 * Type 2 shows the code input and send button and hides the list. Type 4 does the reverse and
	 * sets the title by whether any activity exists; any other value changes nothing.
	 */
	public void showSetupRightUI( int nType )
    {
		if( nType==2 )//兑换码
		 {
			 m_TextView.setText("兑换礼包");
			 m_ProgressLoadLayout.setVisibility(View.GONE);
			 m_ListView.setVisibility(View.GONE);
			 m_EditTest.setVisibility(View.VISIBLE);
			 m_ButtonSend.setVisibility(View.VISIBLE);
		 }
		 else if( nType==4 )//活动信息
		 {
			 m_TextView.setText(PhoenixSDK.getInstance( null ).m_activityMap.size()>0 ? "活动信息" : "暂无活动");
			 m_EditTest.setVisibility(View.GONE);
			 m_ButtonSend.setVisibility(View.GONE);
			 m_ListView.setVisibility(View.VISIBLE);
		 }		
    }
	
	public void sendCode()
	{
		String code = m_EditTest.getText().toString();
		PhoenixSDK.log(code);
		// Empty input does nothing. Otherwise the field is disabled and the spinner shown until
		// the callback, which re-enables them on the UI thread.
		if( code!=null && code.length()>0 )
		{
			m_EditTest.setEnabled(false);//置灰输入框
			m_ProgressLoadLayout.setVisibility(View.VISIBLE);//显示进度
			
			PhoenixSDK.getInstance( null ).checkConvert( code, 
				new PhoenixSDK.OnCheckConvertListener()
				{
					public void onCheckRes( final int nRes, final String strItem, final String strNum )
					{
						PhoenixSDK.log( "111111111111111111111111111111111111" );
						m_activity.runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								m_EditTest.setEnabled(true);//恢复输入框
								m_ProgressLoadLayout.setVisibility(View.GONE);//隐藏进度

								String tempStr = "";
								// Success clears the field, and each known failure code maps to
								// its own message. RES_TIMEOUT and any unlisted code get generic
								// text.
								if( nRes==0 )
								{
									tempStr = "兑换成功 ";
									m_EditTest.setText("");
								}
								else if( nRes==PhoenixSDK.RES_TIMEOUT )
									tempStr = "超时，请检查网络或稍后再试";
								else if( nRes==1 )
									tempStr = "兑换码错误";
								else if( nRes==2 )
									tempStr = "兑换码已使用";
								else if( nRes==3 )
									tempStr = "您已领取，不能重复领取";
								else
									tempStr = "兑换失败";

								PhoenixSDK.log( tempStr+": item="+strItem+"; num="+strNum + "; nRes：" + nRes );
								Tools.messageBox( m_activity,  tempStr, new Tools.OnMessageBoxClick() 
								{
									public void onClick( DialogInterface dialog, int id )
									{
										// Only after the user acknowledges a successful redemption
										// does the host activity finish with RESULT_OK, carrying
										// the item as awardCode and the amount as awardNum. On
										// failure the message is simply closed.
										if( nRes==0 )
										{
											Intent intent=new Intent(); 
											intent.putExtra("awardCode", strItem);
											intent.putExtra("awardNum", strNum);
											m_activity.setResult(Activity.RESULT_OK,intent); 
											m_activity.finish();
										}
										dialog.dismiss();
									}
								});
							}
						});
					}
				}
			);
		}
	}	
}
