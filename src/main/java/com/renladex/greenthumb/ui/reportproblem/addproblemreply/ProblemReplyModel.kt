/*
 * Declares an empty class with no fields or methods.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblemreply

class ProblemReplyModel {
}
