// Stand-in for the RongCloud conversation model: the conversation types.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE, CUSTOMER_SERVICE;

		public String getName() {
			return name().toLowerCase();
		}
	}
}
