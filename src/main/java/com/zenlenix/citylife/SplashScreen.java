/*
 * Launch activity that keeps the screen awake, loads fonts and device identity, then logs in on a
 * background thread and decides where the user goes next. login sends a request and hands the
 * server's reply to parseResponse. On success, parseResponse either merges server data into local
 * files and the database and opens StartCityLife, or starts a second login with every data flag
 * set when any local file is missing. Otherwise it opens RegistrationForm, an upgrade dialog or an
 * error dialog. Dialogs are posted through dialogHandler because parsing runs off the main thread,
 * and onDestroy kills the process unless the game screen was started.
 */
package com.zenlenix.citylife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.CollectionManager;
import com.zenlenix.citylife.managers.ConnectionManager;
import com.zenlenix.citylife.managers.DBManager;
import com.zenlenix.citylife.managers.DataStorageManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.objects.CollectionInfo;
import com.zenlenix.citylife.objects.ExpansionInfo;
import com.zenlenix.citylife.objects.RoadInfo;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.objects.UserInfo;
import com.zenlenix.citylife.utils.CLDialog;
import com.zenlenix.citylife.utils.CLHashmap;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.CityLifeConstants;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.ExpansionDAO;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.UpgradeDialog;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SplashScreen extends Activity {
	/**
	 * Last alert built by showAlertDialog or the name-taken prompt; releaseSplashResources
	 * dismisses it if it is still showing.
	 */
	private CLDialog clDialog=null;
	private Bitmap buildingBitmap=null;
	private Bitmap cropedBitmap=null;
	private Timer timer=null;
	private CountDownTimer cdt;
	private GameConfig gameConfig;
	private StatsManager mStatsManager;
	/**
	 * Buildings the server marks as inventory, collected in parseResponse and written to the
	 * inventory file.
	 */
	private List<UserBuildingInfo> inventory;
	/**
	 * Raw reply of the latest request, written by the login and registration threads and read by
	 * parseResponse; null or empty is treated as no reply.
	 */
	private String response="";
	/**
	 * Set before the second, full-data login so that its parse skips reading the local files that
	 * were just found incomplete; userInfo then stays null and the server copy is written.
	 */
	private boolean dontRead = false;
	private DataStorageManager dataStorageManager;
	private UpgradeDialog upgradeDialog;
	/**
	 * Set just before finish() when StartCityLife has been started; releaseSplashResources kills
	 * the process while it is still false.
	 */
	private boolean isMoveToNextScreen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any setup failure shows the internal error dialog, except a wake lock failure, which
		// reports code 2016 and lets setup continue.
		try {
			System.gc();
			super.onCreate(savedInstanceState);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


			try {
				PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
				// Kept in a shared static so releaseSplashResources can release it.
				CityLifeConfigParams.wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Start Game");
				CityLifeConfigParams.wakelock.acquire();
			} catch (Exception e) {
				showExceptionStatus(new CLException(e.getMessage(), e, 2016));
			}
			
			setBasicReferences();
			System.gc();
			
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Window features are requested before setContentView below, as Android requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			requestWindowFeature(Window.FEATURE_PROGRESS);
			
			//Setting Type Faces
			CityLifeConfigParams.TypeFaces.BOLD=Typeface.createFromAsset(getAssets(), "font/Pragmatica Bold.Ttf");
			CityLifeConfigParams.TypeFaces.ITALIC=Typeface.createFromAsset(getAssets(), "font/Pragmatica Italic.Ttf");
			CityLifeConfigParams.TypeFaces.BOLD_ITALIC=Typeface.createFromAsset(getAssets(), "font/Pragmatica Bold Italic.Ttf");
			
			System.gc();
			setContentView(R.layout.main);
			
			// Stored for other code to use; it is null when key derivation fails.
			CityLifeConfigParams.KEY = generateSecretKEY();
			// Sent as imei_Number in every login and registration request; when it is null no
			// login thread starts and the splash stays on screen.
			CityLifeConfigParams.DEVICE_IDENTIFIER = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			CityLifeConfigParams.VERSION_CODE = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// Cleared again in releaseSplashResources.
			GameConfig.setSplashScreenContext(this);
			dataStorageManager=DataStorageManager.getInstance(SplashScreen.this);
			if(CityLifeConfigParams.DEVICE_IDENTIFIER!= null){
				Thread thread = new Thread() {
					// One row per expansion index: required coins, then required current
					// population, applied by changeAndSaveExpansionData.
					private int[][] expansionArray = {						
							{8300, 0},
							{10043, 650},
							{12152, 1250},
							{14704, 1950},
							{17792, 2750},
							{21528, 3650},
							{26049, 3950},
							{31519, 4300},
							{38138, 4700},
							{46147, 5150},
							{55838, 5650},
							{67564, 6650},
							{81753, 7200},
							{98921, 7800},
							{119694, 8900},
							{144830, 9550},
							{175244, 10250},
							{212046, 11450},
							{256575, 12200},
							{310456, 13000},
							{375652, 14300},
							{454539, 15150},
							{549992,16650},
							{665490, 18650},
							{805243, 21150}	
					};
					@Override
					public void run() {
						try {
							// The first login asks for no data; parseResponse then checks the
							// local files to decide whether a full-data login is needed.
							login(0, 0, 0, 0, 0,0);
						} catch (CLException e) {
							showExceptionStatus(e);
						}catch (Exception e) {
							showExceptionStatus(new CLException(e.getMessage(), e, 2011));
						}
						loginHandler.post(loginRun);
					}
					
					// Overwrites each expansion's requirements with the row at the same index and
					// saves it. The table has 25 rows, so a list longer than that throws
					// ArrayIndexOutOfBoundsException.
					private void changeAndSaveExpansionData(List<ExpansionInfo> expansions) {
						for(int i = 0; i < expansions.size(); i++) {
							expansions.get(i).setRequiredCoins(expansionArray[i][0]);
							expansions.get(i).setRequiredCurrentPopulation(expansionArray[i][1]);
							ExpansionDAO.saveExpansionInfo(expansions.get(i), DataStorageManager.getDBManager());							
						}
					};
				};
				thread.start();
			}
		} catch (Exception e) {
			showAlertDialog(getString(R.string.internal_error));
		}
	}
	
	/**
	 * Maps error codes to localized messages: 2010 no server reply, 2011 internal error, 2012
	 * file, 2013 database, 2015 CIH package found, 2016 wake lock. Any other code shows the
	 * exception's own message; every branch ends in a dialog whose button finishes the activity.
	 */
	private void showExceptionStatus(CLException e) {
		if(e.getErrorCode() == 2011)
			showAlertDialog(getString(R.string.internal_error));
		else if(e.getErrorCode() == 2010)
			showAlertDialog(getString(R.string.server_not_responding));
		else if(e.getErrorCode() == 2012)
			showAlertDialog(getString(R.string.file_error));
		else if(e.getErrorCode() == 2013)
			showAlertDialog(getString(R.string.database_error));
		else if(e.getErrorCode() == 2015)
			showAlertDialog(getString(R.string.used_game_cih_software));
		else if(e.getErrorCode() == 2016)
			showAlertDialog(getString(R.string.power_off_crash));
		else
			showAlertDialog(e.getMessage());
	}

	private void setBasicReferences() {
		gameConfig = GameConfig.getInstance();
		mStatsManager = StatsManager.getInstance();
		inventory = new ArrayList<UserBuildingInfo>();
	}
	
	/**
	 * Each flag is 0 or 1 and is sent as it stands. The reply goes to response and is parsed as a
	 * login, counting as a data request when any flag is 1; for example, the first call passes all
	 * zeros and so takes the no-data branch.
	 */
	private void login(int isUserInfoDataRequired,
			int isUserBuildingsDataRequired, int isUserCollectionsDataRequired,
			int isUserInventoryDataRequired, int isUserExpansionsDataRequired ,int isUserRoadsDataRequired) throws CLException {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("VerificationKey", "VERIFICATION_KEY");
		params.put("PageName", "cl_login.aspx");
		params.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
		params.put("buildType", CityLifeConfigParams.VERSION_CODE);
		params.put("appType", "0");
		params.put("IsBuildingReq", "" + isUserBuildingsDataRequired);
		params.put("IsCollectionReq", "" + isUserCollectionsDataRequired);
		params.put("IsInventoryReq", "" + isUserInventoryDataRequired);
		params.put("IsExpansionReq", "" + isUserExpansionsDataRequired);
		params.put("IsRoadsReq", "" + isUserRoadsDataRequired);				
		params.put("version", CityLifeConfigParams.VERSION_CODE);		
		response=ConnectionManager.sendRequest(params);
		parseResponse(true, isUserInfoDataRequired == 1 || isUserBuildingsDataRequired == 1 || 
						isUserCollectionsDataRequired == 1 || isUserInventoryDataRequired == 1 || isUserExpansionsDataRequired == 1 || isUserRoadsDataRequired == 1);
	}
	
	/**
	 * Runs on a worker thread. With result 1 it loads or merges user data. Otherwise it routes by
	 * status code: for a login, 5 opens registration, 48 shows a retrieval error and 8 forces an
	 * upgrade; for a registration, 1 shows the server message and 2 asks for another city name.
	 * Any parsed or synthesized reply then goes to showServerErrorStatus.
	 */
	private void parseResponse(boolean isLoginRequest, boolean isDataRequest) throws CLException {
		// Held here: once finish() is called below, onDestroy may clear the field while this runs.
		final DataStorageManager dataStorageManager = this.dataStorageManager;
		UserInfo userInfo = null;
		ServerResponse responseData = null;
		if(response != null && !response.equals("")) {
			responseData=XMLResponseParser.parseLoginResponse(response);
			if(responseData.getResult() == 1) {
				// Status 7 offers an optional upgrade while login continues.
				if(responseData.getStatusCode() == 7) {
					showUpgradApplicationDialog(responseData.getMessage(), false);
				}
				// When the server sends package names and one matches an installed launcher app,
				// error 2015 is shown and nothing is loaded.
				if(responseData.getData().getGameCIHData() != null)
					if(checkGameCIH(this, responseData.getData().getGameCIHData())) {
						showExceptionStatus(new CLException("", new Throwable(), 2015));
						return;
					}
				if(responseData.getData().getBreakingNews() != null) {
					gameConfig.setBreakingNews(responseData.getData().getBreakingNews());
				}
				HashMap<String, UserBuildingInfo> userBuildingsData = responseData.getData().getUserData().getUserBuildingsData();
				if(!(userBuildingsData == null))
					userBuildingsData.size();
				// Each local file is read in its own try, so one failed read does not stop the
				// rest; only the user info result is kept, and it stays null when that read fails.
				if(!dontRead) {
					try {
						userInfo = DataReaderWriter.readUserInfoFromFile(SplashScreen.this);						
					}catch (CLException e) {
					}catch (Exception e) {
					}
					try {
						DataReaderWriter.readUserBuildingsInfoFromFile(SplashScreen.this);
					}catch (CLException e) {
					}catch (Exception e) {
					}
					try {
						DataReaderWriter.readUserExpansionInfoFromFile(SplashScreen.this);
					}catch (CLException e) {
					}catch (Exception e) {
					}
					try {
						DataReaderWriter.readUserCollectionInFile(SplashScreen.this);
					}catch (CLException e) {
					}catch (Exception e) {
					}
					try {
						DataReaderWriter.readUserInventoryInFile(SplashScreen.this);
					}catch (CLException e) {
					}catch (Exception e) {
					}
					try {
						DataReaderWriter.readUserRoadsFromFile(SplashScreen.this);
					}catch (CLException e) {
					}catch (Exception e) {
					}
				}
				// Full-data path: replace local state with the server's copy, then open the game.
				if (isDataRequest) {					
					DataReaderWriter.writeRemovableItemsInFile(this, GameConfig.getInstance().getRemovableItems());

					// Added to rather than assigned; updateLocalFilesDataAfterLogin turns the
					// total into regained energy.
					CityLifeConfigParams.OFFLINE_TIME += responseData.getData().getUserData().getOfflineTime();
					
					// The server's user info is written unless a local copy was read and is marked
					// synced, in which case the local file is kept.
					if(userInfo != null) {
						if(!userInfo.isSynced())
							DataReaderWriter.writeUserInfoInFile(SplashScreen.this, responseData.getData().getUserData());
					} else {
						DataReaderWriter.writeUserInfoInFile(SplashScreen.this, responseData.getData().getUserData());
					}
					gameConfig.setUserInfo(responseData.getData().getUserData());
					
					CLHashmap roadsData = new CLHashmap();
					
					// Inventory buildings are collected, and every building whose road type is not
					// -1 also becomes a RoadInfo keyed "x,y"; a later road at the same point
					// replaces the earlier one.
					for(UserBuildingInfo userBuildingInfo: userBuildingsData.values()) {
						if(userBuildingInfo.isInventory()) {
							inventory.add(userBuildingInfo);
						}
						
						if(userBuildingInfo.getRoadType() != -1) {
							RoadInfo roadInfo = new RoadInfo();
							
							roadInfo.setXPoint(userBuildingInfo.getXPoint());							
							roadInfo.setYPoint(userBuildingInfo.getYPoint());							
							roadInfo.setRoadType(userBuildingInfo.getRoadType());
							roadInfo.setOperationType(0);
							roadsData.put(roadInfo.getXPoint() + "," + roadInfo.getYPoint(), roadInfo);
						}
					}
					dataStorageManager.getUserBuildingsInfoToWriteFile(userBuildingsData);
					DataReaderWriter.writeUserRoadsInFile(this, roadsData);
					if(responseData.getData().getUserData().getCollectionsData() != null) {
						HashMap<String, CollectionInfo> collectionsData = getUpdatedCollectionData(responseData);
						dataStorageManager.getCollectionsToWriteFile(collectionsData);
					}
					
					DataReaderWriter.writeUserInventoryInFile(SplashScreen.this, inventory);
					dataStorageManager.closeDatabase();
						// Key 1 is always present in the playable rectangles before the expansion
						// file is written, and the map is created empty if GameConfig has none.
						if(gameConfig.getPlayableRectangles() == null) {
							gameConfig.setPlayableRectangles(new HashMap<>());
						}
						gameConfig.getPlayableRectangles().put(1, null);
					DataReaderWriter.writeUserExpansionInfoInFile(SplashScreen.this, gameConfig.getPlayableRectangles());
					// Applies offline energy regeneration to the user info file written above.
					updateLocalFilesDataAfterLogin();
					dataStorageManager.retrieveBuildingsFromDB();
					startActivity(new Intent(SplashScreen.this, StartCityLife.class));
					// Marked before finish() so that onDestroy does not kill the process.
					isMoveToNextScreen = true;
					finish();
				} else {
					// No-data path: only offline time is refreshed here, and all six local files
					// must exist to go straight to the game.
					CityLifeConfigParams.OFFLINE_TIME = responseData.getData().getUserData().getOfflineTime();

					if(gameConfig.isUserInfoFileExist() && gameConfig.isUserBuildingsFileExist() && gameConfig.isExpansionFileExist()
							&& gameConfig.isCollectionFileExist() && gameConfig.isInventoryFileExist() && gameConfig.isRoadsFileExist()){
						if(userInfo != null) {
						if(!userInfo.isSynced())
							DataReaderWriter.writeUserInfoInFile(SplashScreen.this, responseData.getData().getUserData());
						} else {
							DataReaderWriter.writeUserInfoInFile(SplashScreen.this, responseData.getData().getUserData());
						}
						
						updateLocalFilesDataAfterLogin();
						dataStorageManager.retrieveBuildingsFromDB();
						startActivity(new Intent(SplashScreen.this, StartCityLife.class));
						isMoveToNextScreen = true;
						finish();
					} else {
						// All six flags are set true so that every data flag in the second request
						// is 1.
						gameConfig.setUserInfoFileExist(true);
						gameConfig.setUserBuildingsFileExist(true);
						gameConfig.setExpansionFileExist(true);
						gameConfig.setCollectionFileExist(true);
						gameConfig.setInventoryFileExist(true);
						gameConfig.setRoadsFileExist(true);
						dontRead = true;
						getUserDataFromServer(gameConfig.isUserInfoFileExist() ? 1 : 0, gameConfig.isUserBuildingsFileExist() ? 1 : 0 , 
											gameConfig.isCollectionFileExist() ? 1 : 0, gameConfig.isInventoryFileExist() ? 1 : 0, 
											gameConfig.isExpansionFileExist() ? 1 : 0, gameConfig.isRoadsFileExist() ? 1 : 0);
					}
				}
				// Runs after both branches, including when the second login has only been started;
				// StatsManager takes this reply's user data.
				dataStorageManager.closeDatabase();
				initializeStatsManager(responseData);
			} else if(isLoginRequest) {
				if(responseData.getStatusCode() == 5) {
					registerUser();
				} else if(responseData.getStatusCode() == 48) {
					showAlertDialog(getString(R.string.data_unable_to_retrive_from_server));
				} else if(responseData.getStatusCode() == 8) {
					showUpgradApplicationDialog(responseData.getMessage(), true);			
				}
			} else if(!isLoginRequest) {
				if(responseData.getStatusCode()==1) {
					showAlertDialog(responseData.getMessage());
				} else if(responseData.getStatusCode()==2) {
					// Status 2 means the city name is taken; the dialog's button reopens the
					// registration form.
					dialogHandler.post(new Runnable() {
						public void run() {
							clDialog=null;
							System.gc();
							System.gc();
							try {
							clDialog=new CLDialog(SplashScreen.this, "City Name already exists. Please choose a different name.", new OnClickListener() {
								@Override
								public void onClick(View v) {
									clDialog.dismiss();	
				        			System.gc();
				        			registerUser();
								}
							});
							clDialog.show();
							} catch (Exception e) {System.gc();}							
						}
					});
				}
			}
		} else {
			// A missing reply becomes internal status 2010, so the shared step below shows
			// server_not_responding.
			responseData = XMLResponseParser.getInternalErrorStatus(2010);
		}
		if(responseData != null)
			showServerErrorStatus(responseData);
	}
	
	/**
	 * Starts from CollectionManager's full list. For each collection with the same id on the
	 * server, it copies every item's count and marks the items and the collection with operation
	 * type 2. Collections the server lacks are kept unchanged. Items are matched by index, so a
	 * server collection needs at least as many items as the local one.
	 */
	private HashMap<String, CollectionInfo> getUpdatedCollectionData(ServerResponse serverResponse) {
		HashMap<String, CollectionInfo> collectionsData = serverResponse.getData().getUserData().getCollectionsData();
		// In list order: CollectionManager finds a collection by its position in the file written from this.
		HashMap<String, CollectionInfo> updatedCollectionsData = new LinkedHashMap<String, CollectionInfo>();
		
		CollectionManager collectionManager = CollectionManager.getInstance();
		ArrayList<CollectionInfo> collectionList = collectionManager.getCollections();		
		for(int index = 0; index < collectionList.size(); index++) {
			CollectionInfo updatedCollectionInfo = collectionList.get(index);
			CollectionInfo collectionInfo = collectionsData.get(updatedCollectionInfo.getId() + "");
			for(int i = 0; i < updatedCollectionInfo.getItems().size(); i++) {				
				if(collectionInfo != null) {
					updatedCollectionInfo.getItems().get(i).setItemCount(collectionInfo.getItems().get(i).getItemCount());
					updatedCollectionInfo.getItems().get(i).setOperationType(2);
				}
			}
			if(collectionInfo != null)
				updatedCollectionInfo.setOperationType(2);
			updatedCollectionsData.put(updatedCollectionInfo.getId() + "", updatedCollectionInfo);
		}
		return updatedCollectionsData;
	}
	
	/**
	 * Posted to the main thread because callers run on worker threads. The first listener
	 * dismisses the dialog and, for a forced upgrade, finishes. The second opens MARKET_URL,
	 * deletes the local database, ignoring any failure, and finishes.
	 */
	private void showUpgradApplicationDialog(final String message, final boolean isForcedUpgrade){
		dialogHandler.post(new Runnable() {
			@Override
			public void run() {
				upgradeDialog = new UpgradeDialog(SplashScreen.this, message, new OnClickListener() {
					@Override
					public void onClick(View v) {
						upgradeDialog.dismiss();
						if(isForcedUpgrade)
							finish();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						upgradeDialog.dismiss();
    					Intent browser = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(CityLifeConfigParams.MARKET_URL));
    					startActivity(browser);
    					try {
							new DBManager(SplashScreen.this).deleteDataBase();
						} catch (CLException e) {
						} catch(Exception e) {
						}
						finish();
					}
				});
				upgradeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				upgradeDialog.show();
			}
		});
	}
	
	/**
	 * Reacts only to 2010 and 2011; any other status code shows nothing here.
	 */
	private void showServerErrorStatus(ServerResponse serverResponse) {
		if(serverResponse.getStatusCode() == 2011)
			showAlertDialog(getString(R.string.internal_error));
		else if(serverResponse.getStatusCode() == 2010)
			showAlertDialog(getString(R.string.server_not_responding));
	}

	private void initializeStatsManager(ServerResponse responseData) {
		StatsManager.getInstance().setUserStats(responseData.getData().getUserData());
	}
	
	/**
	 * Runs login on a new thread with the given flags and reports failures through
	 * showExceptionStatus, like the first login in onCreate.
	 */
	private void getUserDataFromServer(final int isUserInfoDataRequired,
			final int isUserBuildingsDataRequired, final int isUserCollectionsDataRequired,
			final int isUserInventoryDataRequired, final int isUserExpansionsDataRequired ,final int isUserRoadsDataRequired) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					login(isUserInfoDataRequired, isUserBuildingsDataRequired, 
							isUserCollectionsDataRequired, isUserInventoryDataRequired,
							isUserExpansionsDataRequired,isUserRoadsDataRequired);
				} catch (CLException e) {
					showExceptionStatus(e);
				}catch (Exception e) {
					showExceptionStatus(new CLException(e.getMessage(), e, 2011));
				}
				loginHandler.post(loginRun);
			}
		};
		thread.start();
	}
	
	/**
	 * Built when the activity is constructed on the main thread, so runnables posted to it run
	 * there.
	 */
	private final Handler loginHandler=new Handler();
	private final Runnable loginRun=new Runnable() {
		@Override
		public void run() {
		}
	};
	
	/**
	 * Passes the last entered city name, postal code and email as extras; request code 101 is
	 * handled in onActivityResult.
	 */
	private void registerUser() {
		try {
			Intent registrationScreenIntent = new Intent(this, RegistrationForm.class);
			registrationScreenIntent.putExtra("cityName", CityLifeConfigParams.CITY_NAME);
			registrationScreenIntent.putExtra("postalCode", CityLifeConfigParams.POSTAL_CODE);
			registrationScreenIntent.putExtra("emailId", CityLifeConfigParams.EMAIL_ADDRESS);
			startActivityForResult(registrationScreenIntent, 101);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Derives a PBEWithMD5AndDES key from a fixed password, CityLifeConstants.SALT and 100
	 * iterations; returns null if the algorithm is missing or derivation fails.
	 */
	public SecretKey generateSecretKEY() {
		SecretKey key=null;
		final PBEKeySpec pbeks = new PBEKeySpec("misdcofgwibw".toCharArray(), CityLifeConstants.SALT, 100);
		try {
			SecretKeyFactory skf = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			key = skf.generateSecret(pbeks);
		} catch (NoSuchAlgorithmException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
	
	/**
	 * A null result Intent kills the process. On RESULT_OK for request 101, the entered values are
	 * stored in CityLifeConfigParams and sent to the registration page on a new thread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 101) {
	
				if (resultCode == RESULT_OK) {
					Bundle mBundle=new Bundle();
					mBundle = data.getExtras();
	
					// Read with getSerializable and cast, so a missing key leaves the value null.
					CityLifeConfigParams.CITY_NAME = (String)mBundle.getSerializable("NAME");
					CityLifeConfigParams.POSTAL_CODE = (String)mBundle.getSerializable("POSTALCODE");
					CityLifeConfigParams.EMAIL_ADDRESS = (String)mBundle.getSerializable("EMAIL");
					final HashMap<String, String> params=new HashMap<String, String>();
					params.put("VerificationKey", "VERIFICATION_KEY");
					params.put("PageName", "cl_registeruser.aspx");
					params.put("imei_Number",CityLifeConfigParams.DEVICE_IDENTIFIER);
					params.put("buildType",CityLifeConfigParams.VERSION_CODE);
					params.put("appType", "0");
					params.put("name", CityLifeConfigParams.CITY_NAME);
					params.put("postal_code", CityLifeConfigParams.POSTAL_CODE);
					params.put("email", CityLifeConfigParams.EMAIL_ADDRESS);
					
					
					new Thread() {
						@Override
						public void run() {
							try {
								response=ConnectionManager.sendRequest(params);
								// Parsed as a non-login data request, so a successful registration
								// takes the full-data path straight into the game.
								parseResponse(false, true);
							} catch (CLException e) {
								showExceptionStatus(e);
							}
						}
					}.start();
				}
			}
		} else {
			Process.killProcess(Process.myPid());
		}
	}
	
	/**
	 * The dialog's only button dismisses it and finishes the activity, so every alert ends the
	 * splash, and the process too unless the game screen was started.
	 */
	public void showAlertDialog(final String message){
		dialogHandler.post(new Runnable() {
			public void run() {
				clDialog=null;
				System.gc();
				System.gc();
				try {
					clDialog=new CLDialog(SplashScreen.this, message, new OnClickListener() {
						@Override
						public void onClick(View v) {
							clDialog.dismiss();	
		        			System.gc();
		        			finish();
						}
					});
					clDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					clDialog.show();
				} catch (Exception e) {System.gc();}
			}
		});
	}
	
	public final Handler dialogHandler=new Handler();
	private void updateLocalFilesDataAfterLogin() throws CLException {
		UserInfo userInfo = DataReaderWriter.readUserInfoFromFile(SplashScreen.this);
		int energy = (int)userInfo.getEnergy().floatValue();
		int remainingTime = userInfo.getEnergyRemainingTime();
		// one energy point is regained every 300 seconds offline
		energy = energy + CityLifeConfigParams.OFFLINE_TIME / 300;				
		remainingTime = remainingTime - CityLifeConfigParams.OFFLINE_TIME % 300;
		
		// Example: OFFLINE_TIME 700, energy 3, remaining 50 gives 3 + 2 = 5 and 50 - 100 = -50.
		// Since that is negative, energy becomes 6 and remaining becomes 250.
		if(remainingTime < 0) {
			energy++;
			remainingTime += 300;
		}
        userInfo.setEnergyRemainingTime(remainingTime);
        // Capped at the user's max energy.
        userInfo.setEnergy(energy < userInfo.getMaxEnergy().floatValue() ? (float) energy : userInfo.getMaxEnergy().floatValue());                		
        DataReaderWriter.writeUserInfoInFile(SplashScreen.this, userInfo);
	}

	
	/**
	 * Back, home, volume and menu keys are consumed and do nothing while the splash is shown;
	 * other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Clears the background of relativeLayout1 before the other resources are released.
	 */
	@Override
	public void onDestroy() { 
		super.onDestroy();
		final View view = findViewById(R.id.relativeLayout1);
		view.setBackgroundDrawable(null);
		view.refreshDrawableState();
		System.gc();
		releaseSplashResources();
	}
	
	private void releaseSplashResources() {
		GameConfig.setSplashScreenContext(null);
		
		if(buildingBitmap!=null) {
			buildingBitmap.recycle();
			buildingBitmap = null;
		}
		if(cropedBitmap!=null) {
			cropedBitmap.recycle();
			cropedBitmap = null;
		}
		if(cdt!=null) cdt.cancel();
		gameConfig = null;
		mStatsManager = null;
		dataStorageManager = null;
		if(inventory != null && inventory.size() > 0) {
			inventory.clear();
			inventory = null;
		}
		if(clDialog!=null && clDialog.isShowing()) clDialog.dismiss();
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(dataStorageManager!=null)
			dataStorageManager.closeDatabase();

		// Releases the wake lock acquired in onCreate.
		if(CityLifeConfigParams.wakelock != null) {
			CityLifeConfigParams.wakelock.release();
			CityLifeConfigParams.wakelock = null;
		}

		response = null;
		
		System.gc();System.gc();System.gc();System.gc();
		
		// Leaving the splash any way other than to the game screen, such as after an error dialog
		// or a declined forced upgrade, ends the whole process.
		if(!isMoveToNextScreen)
			Process.killProcess(Process.myPid());
	}
	
	/**
	 * Returns true when any launcher app's package name equals one of the given names; both loops
	 * stop at the first match, and an empty list never matches.
	 */
	public static boolean checkGameCIH(Context context, ArrayList<String> hackingInfo) {
		boolean found = false;
		
	     Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	     mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	     // Get all launcher apps
	     PackageManager packageManager = context.getPackageManager();
	     List<ResolveInfo> pkgAppsList =  packageManager.queryIntentActivities(mainIntent, 0);
	     for(ResolveInfo resInfo: pkgAppsList) {
	    	 for (String swPackageName : hackingInfo) {
    			if (resInfo.activityInfo.packageName.equals(swPackageName)) {
    				found = true;
    				break;
    			}
    		}
	    	 if(found) {
				 break;
			 }
	     }
			
		
		return found;
	}
}
