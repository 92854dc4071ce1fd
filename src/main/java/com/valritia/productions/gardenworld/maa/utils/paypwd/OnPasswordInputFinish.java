/*
 * PasswordView calls this each time the sixth digit is entered.
 */
package com.valritia.productions.gardenworld.maa.utils.paypwd;

/**
 * 支付密码输满 6 位时回调
 */
public interface OnPasswordInputFinish {
	void inputFinish();
}
