/*
 * Offers a sell, or auction, choice for one player and applies the outcome to the lineup and
 * profile screens. show() stores the player id in a static field and wires the buttons. Selling
 * builds a success result locally through buildSellResult and feeds it to onSellResult, which
 * first hands it to PlayerTransactionHandler.onSoldResult and then closes the dialog and shows the
 * buy state. Auctioning asks for confirmation and sends the player id with the diamond count
 * chosen through the plus and minus buttons, whose press-and-hold auto-repeat speeds up while
 * held. The dialog, player id and diamond count are static and shared by every listener, so show()
 * must run before any of them fires.
 */
package com.pelsaren.sfflib.playerprofile;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.TextView;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.lineup.PlayerItem;
import com.pelsaren.sfflib.lineup.TeamLineup;
import com.pelsaren.sfflib.service2.FantasyApi;
import com.pelsaren.sfflib.ui.TextViewHelper;
import com.pelsaren.sfflib.util.AppUtils;
import com.pelsaren.sfflib.util.DecimalTrimmer;
import com.pelsaren.sfflib.util.ResponseChecker;
import com.pelsaren.sfflib.util.ThousandsFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSellDialog {
	
	static Dialog dialog;
	static int repeatDelay = 100;
	/**
	 * Read by the auction and sell listeners when they fire, not when they are created, so it
	 * always refers to the player of the latest show().
	 */
	static int playerId;
	
	static void show(double sellValue,int id)
	{
		playerId=id;
		// Starts each opening at zero diamonds; the auction request sends this value.
		diamondCount = 0;
		dialog = MainActivity.createDialog();
		dialog.setContentView(R.layout.dialog_player_sell_options);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		((TextView) dialog.findViewById(R.id.tvMoney)).setText(DecimalTrimmer.trimDecimals(sellValue + "",1));
		// A sell value of exactly 0 relabels the sell button and gives it a red background; the
		// click still goes through confirmSell.
		if(sellValue == 0)
		{
			((TextView) dialog.findViewById(R.id.tvSell)).setText("حذف");
			dialog.findViewById(R.id.tvSell).setBackgroundResource(R.drawable.btn_red);
		}

		dialog.findViewById(R.id.tvSell).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmSell();
			}
		});

		dialog.findViewById(R.id.tvAuction).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog yesNoDialog = MainActivity.createDialog();
				yesNoDialog.setContentView(R.layout.dialog_yn);
				yesNoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				TextViewHelper.setText((TextView) yesNoDialog.findViewById(R.id.pageTitle),"مزایده بازیکن");
				TextViewHelper.setText((TextView) yesNoDialog.findViewById(R.id.tvCnt),"آیا می خواهید این بازیکن را به مزایده بگذارید؟");

				TextView btn = (TextView) yesNoDialog.findViewById(R.id.btnNo);
				TextViewHelper.setText(btn, "انصراف");

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						yesNoDialog.dismiss();
					}
				});

				btn = (TextView) yesNoDialog.findViewById(R.id.btnYes);
				TextViewHelper.setText(btn, "مزایده");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AuctionTask task = new AuctionTask();
						// Sends token, league id, player id and diamondCount as strings, using the
						// count at the moment Yes is tapped.
						task.execute(AppUtils.getAuthToken(MainActivity.activeInstance),MainActivity.leagueId + "",playerId+"",""+diamondCount);
						yesNoDialog.dismiss();
					}
				});

				yesNoDialog.show();
			}
		});

		diamondCountView = (TextView) dialog.findViewById(R.id.tvDiamondCount);

		dialog.findViewById(R.id.tvAddDiamond).setOnClickListener(new AddClickListener());
		dialog.findViewById(R.id.tvAddDiamond).setOnLongClickListener(new AddLongClickListener());
		dialog.findViewById(R.id.tvAddDiamond).setOnTouchListener(new AddTouchListener());


		dialog.findViewById(R.id.tvSubDiamond).setOnClickListener(new SubClickListener());
		dialog.findViewById(R.id.tvSubDiamond).setOnLongClickListener(new SubLongClickListener());
		dialog.findViewById(R.id.tvSubDiamond).setOnTouchListener(new SubTouchListener());


		dialog.show();
	}

	static class AuctionTask extends FantasyApi.AuctionPlayerTask
	{
		protected void onPostExecute(JSONObject result)
		{
			handleAuctionResult(result);
		}

		@Override
		protected void onPreExecute()
		{
			// The waiting dialog shown here is hidden at the start of handleAuctionResult, before
			// any check, so it closes whatever the response is.
			MainActivity.showWaitingDialog(false);
		}

		protected void handleAuctionResult(JSONObject client_result)
		{
			MainActivity.hideWaitingDialog();
			try
			{
				// On an OK response the returned auction object is stored in the profile data
				// before the sell dialog closes and the auction state is drawn. Otherwise, or if a
				// key is missing and an exception is printed, the sell dialog stays open.
				if(ResponseChecker.isResultOk(client_result)) {
					PlayerProfile.playerData.put("auction",client_result.getJSONObject("auction"));
					dialog.dismiss();
					PlayerProfile.showAuctionState();
				}
			}
			catch(Exception err)
			{
				err.printStackTrace();
			}	

		}
	}
	
	static TextView diamondCountView;
	/**
	 * Kept between 0 and 20000 by addDiamond and subDiamond.
	 */
	static int diamondCount = 0;
	
	/**
	 * The amount one press or repeat changes the count by. Repeats raise it by one per run, and
	 * touch end returns it to 1.
	 */
	static int diamondStep = 1;
	
	private static Handler handler = new Handler();
	

	private static boolean subRepeating = false;
	
	static class SubTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View view,MotionEvent e) {
			// Lifting the finger, cancelling or hovering out ends a hold. Clearing the flag stops
			// the next RepeatRunnable from reposting, and the step goes back to 1.
			if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_HOVER_EXIT)
			{
				subRepeating=false;
				diamondStep = 1;
			}
			// Returning false lets the view's own touch handling go on, which is what raises the
			// click and long-click events.
			return false;
		}
	}

	static class SubLongClickListener implements OnLongClickListener{
		@Override
		public boolean onLongClick(View view) {
			// Starts a hold: the flag keeps RepeatRunnable reposting itself until the touch
			// listener or the lower bound clears it.
			subRepeating=true;
			handler.post(new RepeatRunnable());
			return false;
		}
	}

	static class SubClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			subDiamond();
		}
	}



	private static boolean addRepeating=false;
	
	static class AddTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View view,MotionEvent e) {
			if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_HOVER_EXIT)
			{
				addRepeating=false;
				diamondStep=1;
			}
			return false;
		}
	}

	static class AddLongClickListener implements OnLongClickListener{
		@Override
		public boolean onLongClick(View view) {
			addRepeating=true;
			handler.post(new RepeatRunnable());
			return false;
		}
	}

	static class AddClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			addDiamond();
		}
	}

	/**
	 * Each run raises the step before applying it, so a hold starting from 0 on plus gives 2, 5,
	 * 9, 14, with one run every repeatDelay (100) ms. Each run posts a fresh instance only while
	 * its flag stays set. Add is checked first if both flags are ever set.
	 */
	static class RepeatRunnable implements Runnable
	{
		@Override
		public void run() {
			if(addRepeating)
			{
				diamondStep++;
				addDiamond();
				handler.postDelayed(new RepeatRunnable(),repeatDelay);
			}
			else if(subRepeating)
			{
				diamondStep++;
				PlayerSellDialog.subDiamond();
				handler.postDelayed(new RepeatRunnable(),repeatDelay);
			}
		}
	}
	
	static void addDiamond()
	{
		// Near the cap a step that would pass 20000 falls back to 1. From 19995 with step 8 the
		// count goes to 19996, not 20003. Once the count reaches 20000, the next call clears
		// addRepeating to end the hold.
		if(diamondCount < 20000) {

			if(diamondCount + diamondStep > 20000)
				diamondStep = 1;

			diamondCount+= diamondStep;
			diamondCountView.setText(ThousandsFormatter.addThousandsSeparators(""+diamondCount));
		} else
			addRepeating = false;
	}
	
	static void subDiamond()
	{
		// Mirrors addDiamond at the lower bound: a step that would go below 0 falls back to 1, and
		// a call at 0 clears subRepeating.
		if(diamondCount>0) {

			if(diamondCount - diamondStep < 0)
				diamondStep = 1;

			diamondCount-=diamondStep;
			diamondCountView.setText(ThousandsFormatter.addThousandsSeparators(""+diamondCount));
		} else
			subRepeating = false;
	}
	
	private static void confirmSell()
	{
		// No request is sent here: the result is built locally from the lineup and processed as if
		// it were a server reply.
		PlayerSellDialog.onSellResult(PlayerSellDialog.buildSellResult(playerId));
		dialog.dismiss();
	}
	
	/**
	 * Reuses the shared MainActivity.confirmDialog, overwriting its title, text and both button
	 * handlers each time. The amount shown in the text is the literal 0.
	 */
	static void promptBuyDiamond()
	{
		TextViewHelper.setText((TextView) MainActivity.confirmDialog.findViewById(R.id.pageTitle),"فروش بازیکن");
		TextViewHelper.setText((TextView) MainActivity.confirmDialog.findViewById(R.id.tvCnt),"تعویض های رایگان شما در این هفته به پایان رسیده،"
				+ " آیا مایلید برای انجام این تعویض " + 0 + " الماس بدهید؟");
		TextView btn = (TextView) MainActivity.confirmDialog.findViewById(R.id.btnNo);
		
		TextViewHelper.setText(btn, "خیر");
		btn.setOnClickListener(new DismissListener());
		btn = (TextView) MainActivity.confirmDialog.findViewById(R.id.btnYes);
		
		TextViewHelper.setText(btn, "بله");
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainActivity.confirmDialog.dismiss();
				// Yes repeats the same local sell for the stored playerId.
				PlayerSellDialog.onSellResult(PlayerSellDialog.buildSellResult(playerId));
				MainActivity.confirmDialog.dismiss();
			}
		});
		
		MainActivity.confirmDialog.show();
	}
	
	public static void onSellResult(JSONObject client_result)
	{
		// The lineup update runs first and does its own result check, so the steps below only
		// close dialogs and pick the next screen.
		PlayerTransactionHandler.onSoldResult(client_result);

		try {
			boolean result = client_result.getBoolean("result");
			if(result)
			{

				dialog.dismiss();
				PlayerProfile.showBuyState(client_result);
				
			}
			else
			{
				String reason = client_result.getString("reason");
				// A failure with reason "diamond" opens the confirmation prompt. Any other reason
				// goes to ResponseChecker.isResultOk, whose return value is ignored here. A reply
				// with no reason key throws and is only printed.
				if(reason.equals("diamond"))
				{
					PlayerSellDialog.promptBuyDiamond();
				}
				else
					ResponseChecker.isResultOk(client_result);
			
			}
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
	}
	
	static class DismissListener implements OnClickListener
	{
		public void onClick(View view) {
			MainActivity.confirmDialog.dismiss();
		}
	}
	
	public static JSONObject buildSellResult(int playerId)
	{
		// The player must be found by TeamLineup.findPitchPlayer, since its price is read with no
		// check. The result marks the player sold, puts the slot code from TeamLineup.slotCode in
		// its place and sets the budget to the current budget plus the player's price, with no
		// diamond cost.
		JSONObject client_result = new JSONObject();
		try {
			PlayerItem p = TeamLineup.findPitchPlayer(playerId);
			client_result.put("result", true);
			client_result.put("sold", playerId);
			client_result.put("new", TeamLineup.slotCode(playerId));
			client_result.put("money", TeamLineup.getBudget() + p.price);
			client_result.put("diamond", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return client_result;
	}
}
