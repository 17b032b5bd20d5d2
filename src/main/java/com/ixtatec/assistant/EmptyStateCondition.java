/*
 * Single check an implementer answers to say whether its content is empty.
 */
package com.ixtatec.assistant;

public interface EmptyStateCondition {
    boolean isEmptyState();
}
