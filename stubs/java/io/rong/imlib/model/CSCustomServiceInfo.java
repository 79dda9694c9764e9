// Stand-in for the RongCloud customer-service visitor info.
package io.rong.imlib.model;

public class CSCustomServiceInfo {
	private String nickName;

	public static class Builder {
		private String nickName;

		public Builder nickName(String nickName) {
			this.nickName = nickName;
			return this;
		}

		public CSCustomServiceInfo build() {
			CSCustomServiceInfo info = new CSCustomServiceInfo();
			info.nickName = nickName;
			return info;
		}
	}
}
