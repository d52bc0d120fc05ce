// Server replacement used in place of the organisation's server: it is no part of the app.
// Messages (MessageUtils, ComposeActivity): "inboxList/<patient>" lists the inbox (older servers,
// bare <Message> elements); "messages/getInboxMessageList" (GetMessageListRequest, MessageFolder
// 1 inbox / 2 sent) answers a GetMessageListResponse with a page of pageSize messages from the
// request's NextItemID on (MessageList), the next page's start (nextMessagesMap) and LoadMore;
// "messageDetail/<id>" (MessageDetail) and "messages/messageDetail" (GetMessageDetailRequest)
// give one message (the latter inside a MessageDetail element) and mark it read;
// "messages/getMessageAttachments" its attachments, each with its view and download link
// (<org>/messageattachment?id=<attachment>: a sent attachment's content, with the type of its
// extension; a seeded one, which has none, a one-page PDF showing its name); "deleteMessages"
// (MessageToDelete/MessageID) removes one; "message/checkReply" says whether it may be answered;
// "messages/getViewers" who may see it; "messages/getComposeData/<org>",
// "messages/getMedicalAdviceRecipients/<org>" and "messages/getCustomerServiceSettings" feed the
// compose screen; "messages/sendMessage" (SendMessageRequest) keeps the message, with each
// attachment's FileName and decoded Data, in the patient's sent folder and, for a reply, marks the
// original as answered.
package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.net.URLConnection;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MessageService implements Router.Service {
    static final class Attachment {
        String id;
        String name;
        byte[] data;
    }

    static final class Message {
        String id;
        String folder;
        String fromId;
        String fromName;
        String toId;
        String toName;
        String subject;
        String body;
        String date;
        boolean read;
        boolean canReply = true;
        List<Attachment> attachments = new ArrayList<>();
    }

    static final class Recipient {
        String id;
        String name;
    }

    static final class Seed {
        List<Recipient> recipients = new ArrayList<>();
        List<Recipient> subjects = new ArrayList<>();
        List<Recipient> customerServiceTopics = new ArrayList<>();
        Map<String, List<Message>> messages = new HashMap<>();
        int pageSize = 10;
    }

    private Seed seed = new Seed();
    private int nextId = 9000;

    @Override
    public void register(Router router, State state) {
        Seed seeded = state.read("messages", new TypeToken<Seed>() { }.getType());
        if (seeded != null) {
            seed = seeded;
        }
        router.secured("inboxList", request -> {
            Xml xml = Xml.root("ArrayOfMessage", request.namespace());
            for (Message message : folder(request, "inbox")) {
                write(xml.open("Message"), message).close();
            }
            return Reply.xml(xml);
        });
        router.secured("messages/getInboxMessageList", request -> {
            String folder = "2".equals(request.element("MessageFolder")) ? "sent" : "inbox";
            List<Message> messages = folder(request, folder);
            int start = 0;
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id.equals(request.element("NextItemID"))) {
                    start = i;
                }
            }
            int end = Math.min(messages.size(), start + seed.pageSize);
            Xml xml = Xml.root("GetMessageListResponse", request.namespace()).open("MessageList");
            for (Message message : messages.subList(start, end)) {
                write(xml.open("Message"), message).close();
            }
            xml.close().open("nextMessagesMap");
            if (end < messages.size()) {
                State.Organisation org = request.state().organisation();
                xml.open("IncrementalLoadingTracker").open("Organization").el("OrganizationID", org.orgId)
                        .el("OrganizationName", org.name).el("IsExternal", false).close()
                        .el("NextItemID", messages.get(end).id).el("Done", false).close();
            }
            return Reply.xml(xml.close().el("LoadMore", end < messages.size()));
        });
        router.secured("messageDetail", request -> detail(request, request.arg(0), "MessageDetail"));
        router.secured("messages/messageDetail", request -> detail(request, request.element("MessageID"), "GetMessageDetailResponse"));
        router.secured("messages/getMessageAttachments", request -> {
            Message message = find(request, request.element("MessageID"));
            Xml xml = Xml.root("GetMessageAttachmentsResponse", request.namespace()).open("Attachments");
            if (message != null) {
                for (Attachment attachment : message.attachments) {
                    attachment(xml, request, attachment);
                }
            }
            return Reply.xml(xml);
        });
        router.page(Server.ORG_PATH + "/messageattachment", request -> {
            for (List<Message> messages : seed.messages.values()) {
                for (Message message : messages) {
                    for (Attachment attachment : message.attachments) {
                        if (attachment.id.equals(request.query().get("id"))) {
                            if (attachment.data == null) {
                                return new Reply(200, "application/pdf", BillingService.pdf(attachment.name));
                            }
                            String type = URLConnection.guessContentTypeFromName(attachment.name);
                            return new Reply(200, type == null ? "application/octet-stream" : type, attachment.data);
                        }
                    }
                }
            }
            return Reply.status(404, "No such attachment");
        });
        router.secured("deleteMessages", request -> {
            Message message = find(request, request.element("MessageID"));
            if (message != null) {
                messagesOf(request).remove(message);
            }
            return Reply.xml(Xml.root("DeleteMessagesResponse", request.namespace()).el("Success", message != null));
        });
        router.secured("message/checkReply", request -> {
            Message message = find(request, request.element("MessageID"));
            boolean canReply = message != null && message.canReply;
            return Reply.xml(Xml.root("CheckMessageReplyResponse", request.namespace())
                    .el("CanReply", canReply).el("Reason", canReply ? "" : "NotAllowed"));
        });
        router.secured("messages/getViewers", request -> {
            State.Account account = request.account();
            Xml xml = Xml.root("GetMessageViewersResponse", request.namespace()).open("Viewers");
            for (State.Patient patient : request.state().patientsOf(account)) {
                xml.open("MessageViewer").el("Name", patient.name).el("WPR", patient.id).close();
            }
            return Reply.xml(xml.close().el("ViewerSetting", 1));
        });
        router.secured("messages/getComposeData", request -> {
            Xml xml = Xml.root("GetComposeDataResponse", request.namespace());
            attachmentSettings(xml);
            recipients(xml.open("ProviderList"), seed.recipients, "WPMessageRecipient").close();
            return Reply.xml(recipients(xml.open("SubjectList"), seed.subjects, "WPObject").close());
        });
        router.secured("messages/getMedicalAdviceRecipients", request -> {
            Xml xml = Xml.root("GetMedicalAdviceRecipientsResponse", request.namespace()).open("Settings");
            attachmentSettings(xml);
            recipients(xml.open("SubjectList"), seed.subjects, "WPObject").close();
            return Reply.xml(xml.close().el("MedicalAdviceHeader", "For emergencies, call 911."));
        });
        router.secured("messages/getCustomerServiceSettings", request -> Reply.xml(
                recipients(Xml.root("CustomerServiceSettings", request.namespace()).open("Options"), seed.customerServiceTopics, "WPObject")));
        router.secured("messages/sendMessage", request -> {
            String subject = request.element("Subject");
            String body = request.element("Body");
            if (subject == null || subject.isEmpty() || body == null || body.isEmpty()) {
                return Reply.status(400, "Subject and body are required");
            }
            Message sent = new Message();
            sent.id = String.valueOf(nextId++);
            sent.folder = "sent";
            sent.fromId = request.patient().id;
            sent.fromName = request.patient().name;
            Message original = find(request, request.element("OriginalMessageID"));
            Recipient to = recipient(request.element("RecipientID"));
            if (original != null) {
                original.canReply = false;
                sent.toId = original.fromId;
                sent.toName = original.fromName;
            } else if (to != null) {
                sent.toId = to.id;
                sent.toName = to.name;
            } else {
                sent.toName = "Customer Service";
            }
            sent.subject = subject;
            sent.body = body;
            sent.date = LocalDateTime.now().withNano(0).toString();
            sent.read = true;
            List<String> data = request.elements("Data");
            for (String name : request.elements("FileName")) {
                Attachment attachment = new Attachment();
                attachment.id = sent.id + "-" + sent.attachments.size();
                attachment.name = name;
                attachment.data = sent.attachments.size() < data.size() ? Base64.getMimeDecoder().decode(data.get(sent.attachments.size())) : null;
                sent.attachments.add(attachment);
            }
            messagesOf(request).add(0, sent);
            return Reply.xml(Xml.root("SendMessageResponse", request.namespace()).el("MessageID", sent.id));
        });
    }

    private Reply detail(Request request, String id, String root) {
        Message message = find(request, id);
        if (message == null) {
            return Reply.status(404, "No such message");
        }
        message.read = true;
        Xml xml = Xml.root(root, request.namespace());
        if (!root.equals("MessageDetail")) {
            xml.open("MessageDetail");
        }
        write(xml, message).el("Body", message.body);
        for (Attachment attachment : message.attachments) {
            attachment(xml, request, attachment);
        }
        return Reply.xml(xml);
    }

    private static void attachment(Xml xml, Request request, Attachment attachment) {
        String link = request.state().organisationUrl() + "/messageattachment?id=" + attachment.id;
        xml.open("Attachment").el("ID", attachment.id).el("Name", attachment.name).el("FileName", attachment.name)
                .el("Extension", attachment.name.substring(attachment.name.lastIndexOf('.') + 1))
                .el("Url", link).el("DownloadUrl", link).close();
    }

    private static Xml write(Xml xml, Message message) {
        return xml.el("ObjectID", message.id)
                .el("Subject", message.subject)
                .open("From").el("Name", message.fromName).el("ObjectID", message.fromId).close()
                .open("To").el("Name", message.toName).el("ObjectID", message.toId).close()
                .el("Date", message.date)
                .el("Read", message.read)
                .el("CanBeReplied", message.canReply)
                .el("HasAttachments", !message.attachments.isEmpty())
                .el("AttachmentCount", message.attachments.size());
    }

    private static void attachmentSettings(Xml xml) {
        xml.open("AttachmentSettings").el("AllowAttachments", true).el("MaxAttachments", 3).close();
    }

    private static Xml recipients(Xml xml, List<Recipient> list, String element) {
        for (Recipient recipient : list) {
            xml.open(element).el("ObjectID", recipient.id).el("Name", recipient.name).close();
        }
        return xml;
    }

    private Recipient recipient(String id) {
        for (Recipient recipient : seed.recipients) {
            if (recipient.id.equals(id)) {
                return recipient;
            }
        }
        return null;
    }

    /** The ids of the patient's unread inbox messages, which its new-message alert counts. */
    List<String> unread(String patientId) {
        List<String> unread = new ArrayList<>();
        for (Message message : seed.messages.getOrDefault(patientId, new ArrayList<>())) {
            if ("inbox".equals(message.folder) && !message.read) {
                unread.add(message.id);
            }
        }
        return unread;
    }

    private List<Message> messagesOf(Request request) {
        State.Patient patient = request.patient();
        return patient == null ? new ArrayList<>() : seed.messages.computeIfAbsent(patient.id, id -> new ArrayList<>());
    }

    private List<Message> folder(Request request, String folder) {
        List<Message> list = new ArrayList<>();
        for (Message message : messagesOf(request)) {
            if (folder.equals(message.folder)) {
                list.add(message);
            }
        }
        return list;
    }

    private Message find(Request request, String id) {
        for (Message message : messagesOf(request)) {
            if (message.id.equals(id)) {
                return message;
            }
        }
        return null;
    }
}
