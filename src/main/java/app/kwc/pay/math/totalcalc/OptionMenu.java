/*
 * Handles the calculator's options-menu choices by mapping each menu item id to an action:
 * starting another screen of this app by class name, opening the app's store page, or stepping the
 * theme index held by the MyApp application object. The activity and the calculator result string
 * given to the constructor are kept in fields and reused by every action. The result string goes
 * as an intent extra to the memory and unit-converter screens, which are started for result with
 * request codes 4 and 3. A theme step is written to the "THEME_INDEX" preferences file only while
 * random theme is off.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

/*
 단위변환, 메모리, 테마, 테마 이동, 환경 설정 기능을 담는 클래스 
*/
public class OptionMenu{
    
   private ComUtil comutil;
   /**
    * Holds the current theme index and the random-theme flag; the constructor casts
    * activity.getApplication(), so the application class must be MyApp or construction throws
    * ClassCastException.
    */
   private MyApp myApp; 
   public  Activity act;
   /**
    * Calculator result forwarded to the memory and unit-converter screens; goActivityUnitConvert
    * may overwrite it with "NO_INPUT", and that value then stays for later calls on the same
    * instance.
    */
   String presult;
   
   
   /**
    * Leaves every field null, so the menu methods need the two-argument constructor before use.
    */
   public OptionMenu(){
	
  }
   
   public OptionMenu(Activity activity, String pc_result){
       
	this.comutil = new ComUtil();
	this.myApp = (MyApp) activity.getApplication();
	this.act =  activity;
	this.presult =  pc_result;
	
   }
    
   /**
    * Returns true for every listed id so the menu stops dispatching, and false for any other id so
    * the caller can handle it elsewhere.
    */
   public boolean intiSelected(MenuItem item){

		switch (item.getItemId()) 
	        {
	        case R.id.menuunit:
	        	// getPackageName() gives the application package, so each target activity class
	        	// must be declared in a Java package with that same name.
	        	goActivityUnitConvert(act, act.getPackageName() + ".UnitConverter");
	        	return true;

	        case R.id.menumemory:
	        	goActivityMemory(act, act.getPackageName() + ".CalcMemory");
	        	return true;
	    	
	       case R.id.menugrade:
	           // The broad catch means a device without a store app to handle the intent only gets
	           // a logged stack trace.
	           try {
	                Intent intent =new android.content.Intent(android.content.Intent.ACTION_VIEW);
	                intent.setData(Uri.parse("market://details?id=app.kwc.pay.math.totalcalc"));
	                act.startActivity(intent);
	              } catch (Exception e) {
	                  e.printStackTrace();
            }
            return true;
	    	
	        case R.id.menu_next_theme:
	            setThemePreferences("next");
		     return true;
	    
	        case R.id.menu_prev_theme:
	            setThemePreferences("prev");
		     return true;	  	  
		        	
	        case R.id.menutheme:
	        	goActivity(act, act.getPackageName() + ".ThemeSetting");
	            return true;

	        case R.id.menuoptions:
	        	goActivity(act, act.getPackageName() + ".Preferences");
	            return true;

	        // These three ids are consumed with no action.
	        case R.id.menu_chg_on:
	            return true;
	            
	        case R.id.menu_chg_off:
	            return true;
	            
	        case R.id.menu_chg_init:
	            return true;	            
	            
	        }
	    return false;
	    
   }
    
    
   /*
   * 테마 변경해 주는 함수
   * direction --> next : index + 1 
   *               prev : index - 1
   */
   public void setThemePreferences(String direction){
       
        // Only an exact "next" steps forward; "prev" and any other string step backward, and a
        // null direction throws NullPointerException.
        if(direction.equals("next")){
                	  
                  // Indices wrap within 1 to 11: next from 11 gives 1, prev from 1 gives 11, and
                  // next from 5 gives 6.
                  if( myApp.getThemeIndex() == 11 ){
                	         myApp.setThemeIndex(1);
              	  } else {   	  	  
              	  	         myApp.setThemeIndex(myApp.getThemeIndex() + 1);
              	  }
                  
          } else {
          	  	  
                  if( myApp.getThemeIndex() == 1 ){
              	  	  	 myApp.setThemeIndex(11);
                  } else {      
              	  	  	 myApp.setThemeIndex(myApp.getThemeIndex() - 1);  
                  }
                    	  
          }	         
	          
	      // With random theme on, the new index lives only in MyApp and is not saved; when saved,
	      // THEME_RANDOM_AT is always false because of this check.
	      if(myApp.isThemeRandom() == false ){
	              SharedPreferences  pref  = act.getSharedPreferences("THEME_INDEX", Activity.MODE_PRIVATE);          
                  SharedPreferences.Editor editor =  pref.edit();           
                  editor.putInt("THEME_INDEX", myApp.getThemeIndex());
                  editor.putBoolean("THEME_RANDOM_AT", myApp.isThemeRandom());
                  // commit() writes synchronously, so the value is on disk before the method
                  // returns.
                  editor.commit();  
       
	       }

	      
   }
   
    
   /*
   * 메모리 기능 부르기
   */
   public void goActivityMemory(Activity activity, String strActivity){
 
	    	 	 
	      try {
	            Activity newActivity;
	            Intent newAct;                        
	            // Creating an instance only serves to get its Class; the target needs a public
	            // no-arg constructor, and instantiation or access failures are caught with no
	            // message shown.
	            newActivity = (Activity) Class.forName(strActivity).newInstance();
	            newAct = new Intent(activity, newActivity.getClass());
	            newAct.putExtra("CALC_RESULT",presult);        		  
	    	 
	    	// Request code 4 lets the caller's onActivityResult tell memory results apart from
	    	// unit-converter results, which use 3.
	    	activity.startActivityForResult(newAct,4);
	    	             
	         } catch (ClassNotFoundException e) {            
	             
	             // A missing class shows a notice dialog whose single button only closes it.
	             AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		         alertDialog.setTitle("안내");
		         alertDialog.setMessage("페이지를 찾을수 없습니다.");
		         alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		           return;
		           }
		         }); 
		         alertDialog.show();    	 
	             
	             
	         } catch (InstantiationException e) {      
	        	 
	         
	         } catch (IllegalAccessException e) {    	

	        }   	            	         
	         
   }   
   
   /*
   * 단위변환 기능 부르기
   */
   public void goActivityUnitConvert(Activity activity, String strActivity){
	 
	    	 	 
	      try {
	            Activity newActivity;
	            Intent newAct;                        
	            newActivity = (Activity) Class.forName(strActivity).newInstance();
	            newAct = new Intent(activity, newActivity.getClass());
	            
	        	// 현재 계산기에서 입력받은 자료를 IN 파라미터로 넘겨줌 (입력이 없으면 NO_INPUT)
	            if ( TextUtils.isEmpty( presult )) {
	            	// The field itself is changed, so a later memory call on this instance also
	            	// sends "NO_INPUT".
	            	presult  = "NO_INPUT" ;
	            }
	            
	            newAct.putExtra("CALL_UNIT_CONVERT_IN",presult); 	            
	        	  
            // Request code 3 marks the unit-converter result for the caller.
            activity.startActivityForResult(newAct,3);		 						            	    		         		  
	    	
	            
	    	             
	         } catch(ClassNotFoundException e) {            
	             
	             AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		         alertDialog.setTitle("안내");
		         alertDialog.setMessage("페이지를 찾을수 없습니다.");
		         alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		           return;
		           }
		         }); 
		         alertDialog.show();    	 
	             
	             
	         }  catch (InstantiationException e) {      
	        	 
	         
	         } catch (IllegalAccessException e) {    	
		    	 
	        
	        } 
	            	  	         
	         
  }    
    
 /*   
  * activity call..
  */ 	    
 public void goActivity(Activity activity, String strActivity){
	 
      try {
          Activity newActivity;
          Intent newAct;                        
          newActivity = (Activity) Class.forName(strActivity).newInstance();
          newAct = new Intent(activity, newActivity.getClass());
	 
		 // Started without a request code, so no result comes back; used for the theme and
		 // preference screens.
		 activity.startActivity(newAct);
	          
       } catch (ClassNotFoundException e) {            
           
           AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
	         alertDialog.setTitle("안내");
	         alertDialog.setMessage("페이지를 찾을수 없습니다.");
	         alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	           return;
	           }
	         }); 
	         alertDialog.show();    	 
           
           
       } catch (InstantiationException e) {      
      	 
       
       } catch (IllegalAccessException e) {    	
	    	 
      
      } 

 }  
 
 
}
