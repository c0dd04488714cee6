/*
 * Carries one pay amount as plain strings so that it can travel between Android components through
 * a Parcel. PayItemParserImpl fills it with the setters, and the Parcel constructor rebuilds it
 * from what writeToParcel wrote.
 */
package com.privirio.floatingcloudsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One amount of a pay method (getpayitemnew): item type ("0" normal, "1" month card, "2" member),
 * card type ("CODE,name", optional), amount in yuan, VIP text, bonus gold and description.
 */
public class PayItem implements Parcelable {

	private String itemType;
	private String cardType;
	private String amount;
	private String vip;
	private String jb;
	private String payDescription;

	/**
	 * Used by PayItemParserImpl, which then sets each field from its tag.
	 */
	public PayItem() {
	}

	/**
	 * Must read the fields in exactly the order writeToParcel writes them; swapping two lines on
	 * one side silently swaps their values. Null strings survive the round trip through
	 * writeString and readString.
	 */
	protected PayItem(Parcel in) {
		itemType = in.readString();
		cardType = in.readString();
		amount = in.readString();
		vip = in.readString();
		jb = in.readString();
		payDescription = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemType);
		dest.writeString(cardType);
		dest.writeString(amount);
		dest.writeString(vip);
		dest.writeString(jb);
		dest.writeString(payDescription);
	}

	/**
	 * Returns 0 because the item holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this to rebuild items, one by one or as arrays, when they arrive in an Intent
	 * or Bundle.
	 */
	public static final Creator<PayItem> CREATOR = new Creator<PayItem>() {
		@Override
		public PayItem createFromParcel(Parcel in) {
			return new PayItem(in);
		}

		@Override
		public PayItem[] newArray(int size) {
			return new PayItem[size];
		}
	};

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getJb() {
		return jb;
	}

	public void setJb(String jb) {
		this.jb = jb;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}
}
