/*
 * Adds nothing to BaseResponse; callers read only the shared status fields.
 */
package com.obdevik.wallpaper.api.response;

public class DoCommentResponse extends BaseResponse {
}
