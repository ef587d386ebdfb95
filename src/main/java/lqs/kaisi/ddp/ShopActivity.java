/*
 * Adds one button per coin pack. When the billing callback reports a payment, it adds that pack's
 * coins to "money_count", the balance the quiz also earns and spends. After each purchase the
 * label is read again from preferences.
 */
package lqs.kaisi.ddp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import billing.Billing;

/**
 * The coin shop: shows the balance and buys coin packs through the billing service.
 */
public class ShopActivity extends BaseActivity {
	/**
	 * Parallel arrays indexed by pack: pack 1 gives 1000 coins for a price of 3.
	 */
	static final int[] COINS = {300, 1000, 3000}, PRICES = {1, 3, 6};
	private SharedPreferences gamePreferences;
	private TextView shop_coins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		gamePreferences = getSharedPreferences("level", MODE_PRIVATE);
		shop_coins = (TextView) findViewById(R.id.shop_coins);
		showCoins();
		LinearLayout packs = (LinearLayout) findViewById(R.id.shop_packs);
		for (int i = 0; i < COINS.length; i++) {
			// A final copy of i, so each listener keeps its own pack index.
			final int pack = i;
			Button button = new Button(this);
			button.setText(COINS[i] + "金币  ￥" + PRICES[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					buy(pack);
				}
			});
			packs.addView(button);
		}
	}

	private void buy(final int pack) {
		Billing.pay(PRICES[pack], new Billing.Callback() {
			public void onResult(boolean paid) {
				// An unpaid result leaves the balance unchanged.
				if (paid) {
					gamePreferences.edit().putInt("money_count", gamePreferences.getInt("money_count", 0) + COINS[pack]).commit();
					showCoins();
					Toast.makeText(ShopActivity.this, "购买成功，获得" + COINS[pack] + "金币", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShopActivity.this, "支付未完成，没有获得金币", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showCoins() {
		shop_coins.setText("金币：" + gamePreferences.getInt("money_count", 0));
	}
}
