// Stand-in for the billing service behind the shop: no payment can be made here, so every purchase
// answers unpaid.
package billing;

public class Billing {
	public interface Callback {
		void onResult(boolean paid);
	}

	public interface Service {
		void pay(int price, Callback callback);
	}

	public static Service service = new Service() {
		public void pay(int price, Callback callback) {
			callback.onResult(false);
		}
	};

	public static void pay(int price, Callback callback) {
		service.pay(price, callback);
	}
}
