/*
 * Lists the failure reasons the app can report, from request and serialization errors to input
 * validation, calendar and Realm problems. The constants carry no explicit values, so each is
 * identified only by its name and declaration order.
 */
package org.brivonix.app.logic.constants;

public enum ErrorType {
    URLInvalid,
    BadResponse,
    DataInvalid,
    DataNil,
    SerializationFailed,
    DeserializationFailed,
    SerializationOfParametersFailed,
    IDNil,
    SessionCreationFailed,
    SessionCreationError,
    NoInternet,
    RequestTimeOut,
    NoResponse,
    LocalDataInconsistence,
    EmailAlreadyTaken,
    LocalTestError,
    RequestFailure,
    PasswordIncorrect,
    FatalError,
    EmailDoesNotExist,
    ResponseDataIncompleteFatalError,
    WrongInputType,
    EmptyInput,
    OtherError,
    NotFound,
    WrongInputTypeGoalGrade,
    WrongInputTypeGoalCreditPoints,
    WrongInputTypeGrade,
    Conflict,
    UserAlreadyExists,
    NoCalendarEventFound,
    NoPermission,
    PathNull,
    CalendarEventAccessFailed,
    RealmObjectNotValid
}
