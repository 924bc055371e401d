package com.baidu.wallet.rnauth.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.support.ViewHelper;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.ui.widget.BindCardHeadView;
import com.baidu.wallet.rnauth.RNAuthFlowController;
import com.baidu.wallet.rnauth.navigation.RNAuthNavigator;
import com.baidu.wallet.rnauth.datastore.RNAuthDataStore;
import com.baidu.wallet.rnauth.bean.AuthConfirmBean;
import com.baidu.wallet.rnauth.bean.RNAuthBeanFactory;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;

/**
 * Lists the user's bound cards for real-name auth. Picking an available card sends the confirm
 * request (bean 8). The footer row adds a new card or offers to skip the step.
 */
public class RNAuthCardListActivity extends RNAuthBaseActivity {

	public static String BEAN_TAG = "RNAuthCardListActivity";
	private static String TAG = RNAuthCardListActivity.class.getSimpleName();

	private BdActionBar bdActionBar;
	private ListView mListViewCards;
	private CardListAdapter mListViewAdapter;
	private BindCardHeadView mHeadArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.layout(getActivity(),
				"wallet_rn_card_list_layout"));
		bdActionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(),
				"bdactionbar"));
		mListViewAdapter = new CardListAdapter(getActivity());

		mListViewAdapter.setCards(RNAuthDataStore.getInstance()
				.getBindCards());

		mListViewCards = (ListView) findViewById(ResUtils.id(getActivity(),
				"lv_bond_card_list"));
		AddCardView addCardView = new AddCardView(getActivity(), null);
		// Dimming is only visual. The click handler checks canBindNewCard again and shows a toast
		// instead of navigating.
		if (!RNAuthDataStore.getInstance().canBindNewCard() && addCardView != null
				&& addCardView.getAddBankCardLayout() != null) {
			ViewHelper.setAlpha(addCardView.getAddBankCardLayout(), 0.4f);
		}
		// The footer is not selectable, so taps reach the inner layout's listeners and never
		// onItemClick.
		mListViewCards.addFooterView(addCardView, null, false);

		mHeadArea = new BindCardHeadView(getActivity());
		mHeadArea.setLineVisiable(true);
		RNAuthInfoResponse mData = RNAuthDataStore.getInstance()
				.getAuthInfo();
		if (mData != null && mData.auth_result_words != null
				&& !TextUtils.isEmpty(mData.auth_result_words.bankauth_1_title)) {
			mHeadArea.setTitle(mData.auth_result_words.bankauth_1_title);
		}
		mHeadArea.setSubTitle(" ");
		// Header and footer are added before setAdapter, because older ListView versions reject
		// header views added after an adapter is set.
		mListViewCards.addHeaderView(mHeadArea, null, false);
		mListViewCards.setAdapter(mListViewAdapter);
		mListViewCards
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// parent.getAdapter() is the list's header-wrapping adapter, so positions
						// include the header row. Position 1 maps to cards[0], and that offset
						// must not be applied by hand.
						RNAuthInfoResponse.BindCard card = (RNAuthInfoResponse.BindCard) parent.getAdapter().getItem(
								position);
						if (card != null) {
							mStatUtil
									.onEvent("sdk_frontpage_idauth_type_select_choice");
							// A card can be picked only when card_available is 1. Any other value
							// shows the card's own disable_reason.
							if (1 == card.card_available) {
								doBankAuthConfirm();
							} else {
								GlobalUtils.toast(getActivity(),
										card.disable_reason);
							}
						}
					}
				});

		initActionBar("wallet_rn_cardlist_title");
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		// Dialog 50 is the skip confirmation opened from the footer's skip text. "Go on" only
		// closes it and leaves the user on this list. Confirm closes it and advances with the skip
		// flag set to true.
		case 50:
			PromptDialog dialog1 = (PromptDialog) dialog;
			dialog1.setMessage(RNAuthDataStore.getInstance()
					.getSkipTip());
			dialog1.setCanceledOnTouchOutside(false);
			dialog1.setNegativeBtn(ResUtils
					.getString(getActivity(), "ebpay_rnauth_goon"),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WalletGlobalUtils.safeDismissDialog(
									RNAuthCardListActivity.this, 50);
						}
					});

			dialog1.setPositiveBtn(
					ResUtils.getString(getActivity(),
							"ebpay_rnauth_skip_confirm"), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WalletGlobalUtils.safeDismissDialog(
									RNAuthCardListActivity.this, 50);
							RNAuthNavigator.getInstance().goNextStep(
									RNAuthCardListActivity.this, true);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves the whole auth flow, not just this page.
		super.onBackPressed();
		mStatUtil.onEvent("Indentify_ClickBack");
		RNAuthFlowController.exitAuth(getActivity());
	}

	private void doBankAuthConfirm() {
		// Loading dialog -2 is closed in both handleResponse and handleFailure for bean 8, so
		// every outcome dismisses it.
		WalletGlobalUtils.safeShowDialog(this, -2, "");
		AuthConfirmBean mBean = (AuthConfirmBean) RNAuthBeanFactory
				.getInstance().getBean(this, 8,
						TAG);
		mStatUtil.onEventStart("@fastPayAuthConfirm");
		mBean.setResponseCallback(this);
		mBean.execBean();
	}

	@Override
	public void handleResponse(int beanId, Object resultObj, String blogId) {
		// Only the confirm result is acted on here. Every bean id is still passed to the base
		// class.
		if (beanId == 8) {
			WalletGlobalUtils.safeDismissDialog(this, -2);
			mStatUtil.onEventEnd("@fastPayAuthConfirm", 0);
			RNAuthNavigator.getInstance().goNextStep(this, false);
		}

		super.handleResponse(beanId, resultObj, blogId);
	}

	@Override
	public void handleFailure(int beanId, int errCode, String errMsg) {
		if (beanId == 8) {
			mStatUtil.onEventEnd("@fastPayAuthConfirm", errCode);
			WalletGlobalUtils.safeDismissDialog(this, -2);
			GlobalUtils.toast(getActivity(), errMsg);
		}
		super.handleFailure(beanId, errCode, errMsg);
	}

	private class AddCardView extends RelativeLayout {

		private LinearLayout addBankCardLayout;

		public AddCardView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}

		public LinearLayout getAddBankCardLayout() {
			return addBankCardLayout;
		}

		private void initView(Context context) {
			View convertView = LayoutInflater
					.from(context)
					.inflate(
							ResUtils.layout(context,
									"wallet_rn_auth_add_card_layout_for_selelctbindcard"),
							AddCardView.this);
			ImageView rightArrow = (ImageView) findViewById(ResUtils.id(
					getContext(), "paytype_select"));
			rightArrow.setImageDrawable(ResUtils.getDrawable(context,
					"wallet_base_paytype_item_right_arrow"));
			rightArrow.setVisibility(View.VISIBLE);
			NetImageView netImageView = (NetImageView) findViewById(ResUtils
					.id(getContext(), "ebpay_paytype_logo"));
			netImageView.setImageDrawable(ResUtils.getDrawable(context,
					"wallet_base_paytype_add_newcard"));
			TextView tipView = (TextView) findViewById(ResUtils.id(
					getContext(), "paytype_tip"));
			tipView.setVisibility(View.GONE);
			((TextView) findViewById(ResUtils.id(getContext(), "paytype_name")))
					.setText("使用新银行卡");

			final TextView lvSkipTextView = (TextView) convertView
					.findViewById(ResUtils.id(getActivity(),
							"lv_skip_text_view"));
			addBankCardLayout = (LinearLayout) convertView
					.findViewById(ResUtils.id(getActivity(),
							"layout_add_bank_card"));

			// The skip entry is shown only when step 2 is skippable. INVISIBLE keeps its space, so
			// the row layout does not shift.
			lvSkipTextView
					.setVisibility(RNAuthDataStore.getInstance().isStepSkippable(
							2) ? View.VISIBLE : View.INVISIBLE);
			lvSkipTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mStatUtil.onEvent("idAuthClickSkipStep2FromCardList");
					WalletGlobalUtils.safeShowDialog(
							RNAuthCardListActivity.this, 50, "");
				}
			});

			addBankCardLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mStatUtil.onEvent("sdk_frontpage_idauth_type_select_add");
					// This re-check matters because the dimmed footer is still clickable.
					if (RNAuthDataStore.getInstance().canBindNewCard()) {
						RNAuthNavigator.getInstance().goBindNewCard(
								(Context) RNAuthCardListActivity.this,
								false);
					} else {
						GlobalUtils
								.toast(getActivity(), ResUtils.getString(
										getActivity(),
										"ebpay_bank_count_beyond"));
					}
				}
			});

			View loadingView = findViewById(ResUtils.id(getActivity(),
					"ebpay_mini_progress_bar"));
			// The shared row layout includes a progress bar that this row never uses.
			loadingView.setVisibility(View.GONE);
		}
	}

	private final class CardListAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private RNAuthInfoResponse.BindCard[] cards; // 用户绑卡列表

		private CardListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null card array yields an empty list rather than an error.
			return cards != null ? cards.length : 0;
		}

		public void setCards(RNAuthInfoResponse.BindCard[] cards) {
			this.cards = cards;
		}

		/**
		 * Returns null for any out-of-range position or a null array instead of throwing. Callers
		 * check for null before use.
		 */
		public RNAuthInfoResponse.BindCard getCard(final int position) {
			RNAuthInfoResponse.BindCard result = null;
			try {
				result = cards[position];
			} catch (final Exception e) {
				result = null;
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			return getCard(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RNAuthInfoResponse.BindCard card = getCard(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(
								ResUtils.layout(getActivity(),
										"wallet_cashdesk_select_bindcard_list_item_view"),
								null);
				holder.logoView = (NetImageView) convertView
						.findViewById(ResUtils.id(getActivity(),
								"ebpay_paytype_logo"));
				holder.nameView = (TextView) convertView.findViewById(ResUtils
						.id(getActivity(), "paytype_name"));
				holder.arrowView = (ImageView) convertView
						.findViewById(ResUtils.id(getActivity(),
								"paytype_select"));
				holder.arrowView.setImageDrawable(ResUtils.getDrawable(
						getActivity(), "wallet_base_paytype_item_right_arrow"));
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.tipView = (TextView) convertView.findViewById(ResUtils
						.id(getActivity(), "paytype_tip"));
				holder.dividerView = (ImageView) convertView
						.findViewById(ResUtils.id(getActivity(), "divider"));
				// The divider is 2 pixels high and indented on the left only.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 2);
				params.setMargins(
						(int) ResUtils.getDimension(getActivity(),
								"ebpay_line_margin_15"), 0, 0, 0);
				holder.dividerView.setLayoutParams(params);
				convertView.findViewById(
						ResUtils.id(getActivity(), "ebpay_mini_progress_bar"))
						.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (card != null) {
				holder.logoView.setImageUrl(card.bank_url);
				final StringBuilder nameBuilder = new StringBuilder();
				// card_type 2 adds the debit label and 1 adds the credit label. Any other type
				// shows only the bank name.
				if (card.card_type == 2) {
					nameBuilder
							.append(card.bank_name)
							.append("  ")
							.append(ResUtils.getString(getActivity(),
									"wallet_base_mode_debit"));
				} else if (card.card_type == 1) {
					nameBuilder
							.append(card.bank_name)
							.append("  ")
							.append(ResUtils.getString(getActivity(),
									"wallet_base_mode_credit"));
				} else {
					nameBuilder.append(card.bank_name);
				}
				// Numbers longer than 4 characters show only their last four, so "6222001234"
				// becomes "  (1234)". Shorter ones are appended as-is, without brackets.
				if (!TextUtils.isEmpty(card.account_no)
						&& card.account_no.length() > 4) {
					nameBuilder
							.append("  (")
							.append(card.account_no.substring(card.account_no
									.length() - 4)).append(")");
				} else {
					nameBuilder.append(card.account_no);
				}
				holder.nameView.setText(nameBuilder.toString());
				// Rows are recycled. Tip text, visibility and alpha are reset on every bind so a
				// disabled card's state does not leak into an enabled one.
				holder.tipView.setText("");
				boolean isEnable = (1 == card.card_available);
				if (isEnable) {
					ViewHelper.setAlpha(convertView, 1f);
					holder.tipView.setVisibility(View.GONE);
				} else {
					ViewHelper.setAlpha(convertView, 0.4f);
					holder.tipView.setVisibility(View.VISIBLE);
					holder.tipView.setText(card.disable_reason);
				}
			}
			return convertView;
		}

		class ViewHolder {
			public TextView nameView;
			public ImageView arrowView;

			public TextView tipView;

			public ImageView dividerView;

			public NetImageView logoView;
		}
	}
}
