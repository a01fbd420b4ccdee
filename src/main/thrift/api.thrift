namespace java com.ralvaza.container.thrift.api

// The container API's types that the first commit does not hold; generated at build time.
// The service itself (thrift/DataReaderService.thrift) is not: see README, "Thrift code".

enum ConnectionErrorCode {
  Other = 0
}

struct ConnectionParameters {
  1: map<string, string> parameters
}

exception InvalidParametersException {
  1: ConnectionErrorCode code,
  2: string why
} (message = "why")

exception UnavailableException {
}

exception TimedOutException {
}

exception NotFoundException {
}
