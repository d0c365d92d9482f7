/*
 * Favorites screen with two tabs that swap fragments into the ll_collection container: the store
 * tab shows F_MyShop and the hair tab shows F_MyHair, with F_MyShop loaded in onCreate. When the
 * activity receives a new intent whose from extra is "service", it places a fresh F_MyShop in
 * ll_01 instead. Back and the return button only finish it.
 */
package com.garbera.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbera.adapter.MyShopAdapter;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.tech.R;

public class CollectionActivity extends BaseFragmentActivity implements View.OnClickListener{

	MyShopAdapter _Adapter;
    private TextView tv_title;
    
    private LinearLayout ll_me_collection_store,ll_me_collection_hair;
    
    private String from="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_me_collection);

       initial();
       initialValue();
       showfarmant();
    }

    private void initial() {
    	tv_title=(TextView)findViewById(R.id.tv_title);
    	// from is null when the intent carries no such extra.
    	from=getIntent().getStringExtra("from");
    	ll_me_collection_store=(LinearLayout) findViewById(R.id.ll_me_collection_store);
    	ll_me_collection_hair=(LinearLayout) findViewById(R.id.ll_me_collection_hair);
   
    }

    private void initialValue() {
		int titleID = R.string.my_collection;
		tv_title.setText(titleID);
		Thread t=new Thread(){

			@Override
			public void run() {
				ll_me_collection_hair.performLongClick();
				super.run();
			}
			
		};
		
    	ll_me_collection_store.setOnClickListener(this);
    	ll_me_collection_hair.setOnClickListener(this);
      
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Only the exact value "service" acts; any other value, null included, leaves the
    	// fragments unchanged, and calling equals on the literal keeps a null extra from throwing.
    	from=intent.getStringExtra("from");
    	if("service".equals(from)){
			F_MyShop f_shop = new F_MyShop();
			FragmentTransaction ftrans = getSupportFragmentManager()
					.beginTransaction();
			ftrans.replace(R.id.ll_01, f_shop);
			ftrans.commit();
    	}
    	
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_me_collection_store:
			showfarmant();
			
			break;
		case R.id.ll_me_collection_hair:
			showfarmantHair();
			break;

		}
	}

	
    
  /**
   * replace drops whatever fragment the container holds, so each tap on a tab builds a new
   * fragment rather than reusing the old one.
   */
  private void showfarmant(){
		F_MyShop f_shop = new F_MyShop();
		FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
		ftrans.replace(R.id.ll_collection, f_shop);
		ftrans.commit();
	}


    private void showfarmantHair() {
    	F_MyHair f_hair=new F_MyHair();
    	FragmentTransaction ftrans = getSupportFragmentManager()
    	.beginTransaction();
    	ftrans.replace(R.id.ll_collection, f_hair);
    	ftrans.commit();
    	
    }
    
    /**
     * 返回
     * */
    public void btn_return_click(View v) {
        backToMainActivity();
    }


    private void backToMainActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // None of the transactions are added to a back stack, and consuming back here means it
        // only finishes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            backToMainActivity();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

}
