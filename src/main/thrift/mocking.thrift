namespace java com.ralvaza.container.thrift.mocking

// The control channel (container.mocking): generated at build time.

struct CallbackHost {
  1: string host,
  2: i32 port
}

struct MockObjectCallBack {
  1: string name,
  2: i32 priority,
  3: CallbackHost callbackHost
}

// What a checkpoint does with the callback host's answer (MockObject.invokeActionFromResponse);
// Continue lets the checkpoint pass.
enum InvokeAction {
  Continue = 0,
  ThrowException = 1,
  CrashProcess = 2
}

struct InvokeResult {
  1: InvokeAction action,
  2: optional string exceptionType
}

service MockControl {
  bool createMockObject(1: string name, 2: i32 priority, 3: CallbackHost callbackHost),
  bool deleteMockObject(1: string name, 2: CallbackHost host),
  list<MockObjectCallBack> listMockObjects(),
  bool resetAllMockObjects(1: CallbackHost host)
}

service InvokeChannel {
  InvokeResult invoke(1: string name, 2: string function, 3: map<string, string> parameters)
}
