// Server replacement used in place of the organisation's server: it is no part of the app.
// Billing (MyChart_2012 XML services, billing/...): bills and statements, account details,
// stored cards and settings, bill and visit payments, a statement's PDF and its viewed status,
// paperless settings and status. Seeded from the "billing" section of seed.json, per patient.
// Payments are recorded against the seeded balance (no card is charged), a copay's against its visit
// (AppointmentContactID, the DAT of one of the patient's visits); a card asked to be stored is added to the patient's cards. A refill's payment (MedicationService) is taken the same way.
package stubs.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BillingService implements Router.Service {
    static final class Seed {
        boolean requireSecurityCode = true;
        boolean allowSavingCards = true;
        Map<String, String> brands = new LinkedHashMap<>();
        Map<String, PatientBilling> patients = new LinkedHashMap<>();
    }

    static final class PatientBilling {
        String paperlessStatus = "3";
        boolean allowCancelPaperless = true;
        String email;
        String phone;
        List<Account> accounts = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
    }

    static final class Account {
        String id;
        String patientName;
        String serviceAreaName;
        String serviceAreaId;
        int type;
        BigDecimal balance;
        BigDecimal amountDue;
        boolean acceptPayment = true;
        List<Statement> statements = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
    }

    static final class Statement {
        String billNumber;
        String date;
        BigDecimal balance;
        boolean viewed;
    }

    static final class Payment {
        String date;
        BigDecimal amount;
        String source;
        String description;
        String reference;
    }

    static final class Card {
        int id;
        String brand;
        String lastFour;
        String expirationMonth;
        String expirationYear;
        String holder;
    }

    private final AppointmentService appointments;
    private Seed seed;
    private int nextCardId = 900;
    private int nextTransaction = 5000;

    BillingService(AppointmentService appointments) {
        this.appointments = appointments;
    }

    @Override
    public void register(Router router, State state) {
        seed = state.read("billing", Seed.class);
        if (seed == null) {
            seed = new Seed();
        }
        router.secured("billing/billsandstatements", this::billsAndStatements);
        router.secured("billing/accountdetails", this::accountDetails);
        router.secured("billing/storedcards", this::storedCards);
        router.secured("billing/makebillpayment", this::billPayment);
        router.secured("billing/makepayment", this::visitPayment);
        router.secured("billing/statement", this::statementPdf);
        router.secured("billing/statement/updateviewedstatus", this::statementViewed);
        router.secured("billing/paperless/signupsettings", this::paperlessSettings);
        router.secured("billing/paperless/updatestatus", this::paperlessUpdate);
    }

    /** The billing of the patient the request is for: BillingPatientIndex when sent, else the path's. */
    private PatientBilling billing(Request request) {
        State.Patient patient = request.patient();
        String index = request.element("BillingPatientIndex");
        if (index != null && !index.trim().isEmpty()) {
            List<State.Patient> patients = request.state().patientsOf(request.account());
            int i = Integer.parseInt(index.trim());
            patient = i >= 0 && i < patients.size() ? patients.get(i) : null;
        }
        return patient == null ? new PatientBilling() : seed.patients.computeIfAbsent(patient.id, id -> new PatientBilling());
    }

    private static Account account(PatientBilling billing, String id) {
        for (Account account : billing.accounts) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    private Reply billsAndStatements(Request request) {
        PatientBilling billing = billing(request);
        Xml xml = Xml.root("BillsAndStatementsSummary", request.namespace());
        xml.el("PaperlessStatus", billing.paperlessStatus).el("AllowCancelPaperless", billing.allowCancelPaperless);
        xml.open("Bills");
        for (Account account : billing.accounts) {
            xml.open("BillSummary").el("OutstandingBalance", account.balance).el("AcceptPayment", account.acceptPayment);
            if (account.amountDue != null) {
                xml.el("AmountDue", account.amountDue);
            }
            describe(xml.open("Account"), account).close();
            if (!account.statements.isEmpty()) {
                statement(xml.open("RecentStatement"), account, account.statements.get(0)).close();
            }
            if (!account.payments.isEmpty()) {
                payment(xml.open("RecentPayment"), account.payments.get(0)).close();
            }
            xml.el("HasNewInfo", hasUnviewed(account)).el("BillingAccountType", account.type).close();
        }
        xml.close().open("PastStatements").close();
        return Reply.xml(xml);
    }

    private Reply accountDetails(Request request) {
        Account account = account(billing(request), request.element("BillingAccountId"));
        if (account == null) {
            return Reply.status(404, "No such billing account");
        }
        Xml xml = Xml.root("BillingAccountDetailsResponse", request.namespace());
        xml.el("OutstandingBalance", account.balance);
        if (account.amountDue != null) {
            xml.el("AmountDue", account.amountDue);
        }
        xml.open("RecentPayments");
        for (Payment payment : account.payments) {
            payment(xml.open("RecentPayment"), payment).close();
        }
        xml.close().open("Statements");
        for (Statement statement : account.statements) {
            statement(xml.open("Statement"), account, statement).close();
        }
        xml.close().el("RecentStatementsEnabled", true).el("UnviewableStatementsAvailable", false);
        return Reply.xml(xml);
    }

    private Reply storedCards(Request request) {
        PatientBilling billing = billing(request);
        Xml xml = Xml.root("StoredCardsAndSettingsResponse", request.namespace());
        xml.el("RequireSecurityCode", seed.requireSecurityCode).el("AllowSavingCards", seed.allowSavingCards);
        xml.open("Brands");
        for (Map.Entry<String, String> brand : seed.brands.entrySet()) {
            xml.open("Brand").el("ID", brand.getKey()).el("Name", brand.getValue()).close();
        }
        xml.close().open("Cards");
        for (Card card : billing.cards) {
            xml.open("Card").el("PaymentCardId", card.id).el("LastFourDigits", card.lastFour)
                    .open("Brand").el("ID", card.brand).el("Name", seed.brands.get(card.brand)).close()
                    .el("ExpirationYear", card.expirationYear).el("ExpirationMonth", card.expirationMonth)
                    .el("CardHolderName", card.holder).close();
        }
        return Reply.xml(xml);
    }

    private Reply billPayment(Request request) {
        PatientBilling billing = billing(request);
        Account account = account(billing, request.element("BillingAccountID"));
        if (account == null) {
            return Reply.status(404, "No such billing account");
        }
        return pay(request, billing, account, null);
    }

    private Reply visitPayment(Request request) {
        AppointmentService.Visit visit = appointments.byDat(request, request.element("AppointmentContactID"));
        if (visit == null) {
            return Reply.status(404, "No such visit");
        }
        return pay(request, billing(request), null, visit);
    }

    /** Takes the payment the request carries for no billing account (a refill's), into the open PaymentResponse element. */
    Xml payInto(Request request, Xml paymentResponse) {
        return charge(request, billing(request), null, null, paymentResponse);
    }

    /**
     * Records a payment: a stored card by CardID, or a new card's CardDetails (stored when StoreCard
     * is true). A card that is unknown, expired or sent without a security code when one is
     * required is declined. A visit's copay is then paid.
     */
    private Reply pay(Request request, PatientBilling billing, Account account, AppointmentService.Visit visit) {
        return Reply.xml(charge(request, billing, account, visit, Xml.root("PaymentResponse", request.namespace())));
    }

    private Xml charge(Request request, PatientBilling billing, Account account, AppointmentService.Visit visit, Xml xml) {
        BigDecimal amount = new BigDecimal(request.element("Amount").trim());
        String cardId = request.element("CardID");
        String cvv = request.element("Cvv");
        Card card = null;
        boolean storeFailed = false;
        if (cardId != null) {
            for (Card stored : billing.cards) {
                if (String.valueOf(stored.id).equals(cardId.trim())) {
                    card = stored;
                }
            }
        } else if (request.element("Number") != null) {
            card = new Card();
            String number = request.element("Number").trim();
            card.lastFour = number.length() > 4 ? number.substring(number.length() - 4) : number;
            card.brand = request.element("Brand");
            card.expirationMonth = request.element("ExpirationMonth");
            card.expirationYear = request.element("ExpirationYear");
            card.holder = request.element("CardHolderName");
            card.id = nextCardId++;
        }
        boolean declined = card == null || expired(card) || amount.signum() <= 0
                || (seed.requireSecurityCode && (cvv == null || cvv.trim().isEmpty()));
        if (declined) {
            return xml.el("Amount", amount).el("ResultCode", 2).el("ResultMessage", "Declined");
        }
        if (cardId == null && Boolean.parseBoolean(request.element("StoreCard"))) {
            if (seed.allowSavingCards) {
                billing.cards.add(card);
            } else {
                storeFailed = true;
            }
        }
        String transaction = "T" + nextTransaction++;
        if (account != null) {
            account.balance = account.balance.subtract(amount);
            if (account.amountDue != null) {
                account.amountDue = account.amountDue.subtract(amount).max(BigDecimal.ZERO);
            }
            Payment payment = new Payment();
            payment.date = LocalDate.now().toString();
            payment.amount = amount;
            payment.source = "Portal payment";
            payment.description = "Card ending in " + card.lastFour;
            payment.reference = transaction;
            account.payments.add(0, payment);
        }
        if (visit != null) {
            visit.copayPaid = amount;
        }
        return xml.el("Amount", amount).el("AuthorizationCode", "A" + transaction.substring(1))
                .el("ResultCode", storeFailed ? 102 : 1).el("ResultMessage", "Approved").el("TransactionId", transaction);
    }

    private static boolean expired(Card card) {
        try {
            int year = Integer.parseInt(card.expirationYear.trim());
            int month = Integer.parseInt(card.expirationMonth.trim());
            LocalDate now = LocalDate.now();
            return year < now.getYear() || (year == now.getYear() && month < now.getMonthValue());
        } catch (RuntimeException e) {
            return true;
        }
    }

    private Reply statementPdf(Request request) {
        Account account = account(billing(request), request.element("BillingAccountID"));
        Statement statement = account == null ? null : statement(account, request.element("BillNumber"));
        if (statement == null) {
            return Reply.status(404, "No such statement");
        }
        byte[] pdf = pdf("Statement " + statement.billNumber + " of " + statement.date + ", account " + account.id
                + ", balance " + statement.balance);
        Xml xml = Xml.root("BillingStatementResponse", request.namespace());
        return Reply.xml(xml.el("StatementBlob", Base64.getEncoder().encodeToString(pdf)));
    }

    private Reply statementViewed(Request request) {
        Account account = account(billing(request), request.element("BillingAccountId"));
        Statement statement = account == null ? null : statement(account, request.element("StatementRecordId"));
        if (statement != null) {
            statement.viewed = true;
        }
        Xml xml = Xml.root("UpdateStatementViewedStatusResponse", request.namespace());
        return Reply.xml(xml.el("Status", statement != null ? 1 : 0));
    }

    private Reply paperlessSettings(Request request) {
        PatientBilling billing = billing(request);
        Xml xml = Xml.root("PaperlessBillingSignupSettings", request.namespace());
        xml.el("PaperlessStatus", billing.paperlessStatus).el("PatientEmail", billing.email).el("PatientPhone", billing.phone)
                .el("TicklerSignupRequired", false).el("IsEmailAllowed", billing.email != null)
                .el("IsPhoneAllowed", billing.phone != null);
        return Reply.xml(xml);
    }

    /** NewStatus 1 signs up (keeping the email and phone sent), 2 cancels. */
    private Reply paperlessUpdate(Request request) {
        PatientBilling billing = billing(request);
        String status = request.element("NewStatus");
        boolean valid = "1".equals(status) || ("2".equals(status) && billing.allowCancelPaperless);
        if (valid) {
            billing.paperlessStatus = status;
            if ("1".equals(status)) {
                billing.email = request.element("PatientEmail");
                billing.phone = request.element("PatientPhone");
            }
        }
        Xml xml = Xml.root("UpdatePaperlessStatusResponse", request.namespace());
        return Reply.xml(xml.el("NewStatus", billing.paperlessStatus).el("ResultCode", valid ? 1 : 0));
    }

    private static Statement statement(Account account, String billNumber) {
        for (Statement statement : account.statements) {
            if (statement.billNumber.equals(billNumber)) {
                return statement;
            }
        }
        return null;
    }

    private static boolean hasUnviewed(Account account) {
        for (Statement statement : account.statements) {
            if (!statement.viewed) {
                return true;
            }
        }
        return false;
    }

    private static Xml describe(Xml xml, Account account) {
        return xml.el("ID", account.id).el("PatientName", account.patientName)
                .el("ServiceAreaName", account.serviceAreaName).el("ServiceAreaID", account.serviceAreaId);
    }

    private static Xml statement(Xml xml, Account account, Statement statement) {
        return xml.el("Balance", statement.balance).el("Date", statement.date).el("BillNumber", statement.billNumber)
                .el("ServiceAreaName", account.serviceAreaName).el("AccountType", account.type)
                .el("AccountID", account.id).el("IsViewed", statement.viewed);
    }

    private static Xml payment(Xml xml, Payment payment) {
        return xml.el("Amount", payment.amount).el("Date", payment.date).el("Source", payment.source)
                .el("Description", payment.description).el("Reference", payment.reference);
    }

    /** A one-page PDF showing the text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 12 Tf 40 750 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
