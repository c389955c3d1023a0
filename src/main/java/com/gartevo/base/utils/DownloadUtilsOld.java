/*
 * Declares an empty public class with no fields or methods.
 */
package com.gartevo.base.utils;

public class DownloadUtilsOld {}
