/*
 * Result sink for programa requests: exec gets a list of NewsPrograma, err the error message.
 */
package com.norletor.core.news;

import java.util.List;

public interface ProgramaCallback {
	void exec(List programa);

	void err(String msg);
}
