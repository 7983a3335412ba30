// Stand-in for Glide's GlideException: the error a failed load reports.
package com.bumptech.glide.load.engine;

public class GlideException extends Exception {
}
