/*
 * Features a profile can carry, looked up by FeatureChecker.
 */
package feature

enum class Feature { UpdateDirectDepositInfo, ViewDirectDepositInfo, DirectDepositBankAccountValidation, RequestNewCard }
