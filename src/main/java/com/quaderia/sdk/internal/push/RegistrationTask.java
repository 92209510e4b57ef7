/*
 * Carries the arguments of PushRegistrar.register to a background executor and runs registerGcm on
 * that thread.
 */
package com.quaderia.sdk.internal.push;

class RegistrationTask implements Runnable {
	final PushRegistrar registrar;
	final String senderId;
	final int iconRes;

	RegistrationTask(PushRegistrar registrar, String senderId, int iconRes) {
		this.registrar = registrar;
		this.senderId = senderId;
		this.iconRes = iconRes;
	}

	@Override
	public void run() {
		registrar.registerGcm(senderId, iconRes);
	}
}
