package com.garmerex.book;

/**
 * Receives laid-out pages one BeanInfo per call; SeeBookActivity registers one with SourceManger
 * to collect each chapter's pages.
 */
public interface LoadShowListen {
	 void getLoadState(BeanInfo beanInfo);
}
