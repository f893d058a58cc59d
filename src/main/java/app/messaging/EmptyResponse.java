/*
 * Response type with no fields beyond those of BaseResponse.
 */
package app.messaging;

public class EmptyResponse extends BaseResponse {
}
