/*
 * Reports a failed image load on whatever thread runs it. It may first show the configured failure
 * drawable, then tells the context's listener, wrapping the source and cause in a LoadException.
 */
package com.quaderia.sdk.dependencies.loader;

import com.quaderia.sdk.dependencies.imaging.loader.model.ImageSource;
import com.quaderia.sdk.dependencies.imaging.loader.model.LoadException;

class FailureDispatcher implements Runnable {

	final LoadContext context;
	final ImageSource source;
	final Throwable failure;
	
	FailureDispatcher(LoadContext context, ImageSource source, Throwable failure){
		this.context = context;
		this.source = source;
		this.failure = failure;
	}
	
	@Override
	public void run() {
		// The failure image is set before the listener is called, so the listener sees the view
		// already showing it.
		if(context.displayConfig.shouldShowImageOnFail()){
			context.displayOptions.setImageDrawable(context.displayConfig.getImageOnFail(context.configuration.resources));
		}
		context.listener.onLoadingFailed(context.uri, context.displayOptions.getWrappedView(), new LoadException(source, failure));
	}

}
