-- Database of the application server stand-in (PostgreSQL 15), loaded by appserver.AppServer at
-- every start: schema dbo is dropped and made again, so every run starts from these seed rows.
-- One function per stored procedure the client sends; names fold to lower case, and FXResultSet
-- reads the columns without case.
drop schema if exists dbo cascade;
create schema dbo;
set search_path = dbo, public;

create table Branch (
  nBranchCode int primary key,
  sBranchName text not null,
  dtTradeDate date not null
);

create table Role (
  nRoleID int primary key,
  sRoleName text not null
);

create table RoleFunction (
  nRoleID int references Role,
  nFunctionType int,
  primary key (nRoleID, nFunctionType)
);

create table Users (
  nUserID serial primary key,
  sLogin text unique not null,
  sPasswordHash text not null,          -- md5 of login and password
  sFirstName text,
  sLastName text,
  nBranchCode int references Branch,
  nRoleID int references Role
);

create table Sessions (
  sSessionID text primary key,
  nUserID int references Users,
  nBranchCode int references Branch,
  dtLogin timestamp not null default now()
);

create table DateFormat (sDateFormat text not null);
create table EnabledFeature (nFeatureType int primary key);
create table UtilCcyDecimal (sCcy text primary key, nCalcDecimal int not null);
create table MasterType (nMasterType int primary key, sDescription text not null);
create table WatchList (sWatchListName text, nUserID int references Users, primary key (sWatchListName, nUserID));
create table WatchListHolding (sWatchListName text, sProductCode text, primary key (sWatchListName, sProductCode));

-- system parameters (sName = field name of ParameterWorker without its type prefix)
create table Parameter (sName text primary key, sValue text);
-- parameters of one branch; the client reads them with plain SQL
create table tblBranchParameter (nBranchCode int references Branch, sName text, sValue text, primary key (nBranchCode, sName));
-- password and login rules by kind of login ('User', 'Agent', 'Client')
create table SecuritySetting (
  sType text primary key,
  nLoginFailLock int,
  nPasswordAgeDay int,
  nPasswordRemindDay int,
  nPasswordMinLength int,
  nPasswordKeep int
);
create table Domain (sDomainCode text primary key, sDomainName text not null);
create table UserDomainAccess (
  nUserID int references Users,
  sDomainCode text references Domain,
  bDefaultDomain int not null default 0,
  primary key (nUserID, sDomainCode)
);
-- branches a user may use besides the user's own branch (Users.nBranchCode, the default one)
create table UserBranchAccess (nUserID int references Users, nBranchCode int references Branch, primary key (nUserID, nBranchCode));
-- last insert/update/delete time of each cached list, under the cache names the workers register
create table CacheUpdate (sCacheName text primary key, dtIUD timestamp not null default now());
create table Agent (
  sAgentCode text primary key,
  nBranchCode int references Branch,
  nStatus int not null default 1,
  sLoginID text,
  sFirstName text,
  sLastName text,
  sEmail text
);
create table Product (
  sProductCode text primary key,
  sDescription text,
  sExchange text,
  nTradingType int,
  nType int,
  sCcy text,
  nStatus int not null default 1
);
create table Currency (sCcy text primary key, sDescription text, nDecimal int not null);
create table SACTemplate (
  nID serial primary key,
  sName text not null,
  sPartyCode text,
  sSettlementAC text,
  sCcy text,
  bProductRestrict int not null default 0
);
create table SACTemplateProduct (nID int references SACTemplate, sProductCode text, primary key (nID, sProductCode));

-- seed: one branch, an administrator role holding every function, one user (admin / admin123)
insert into Branch values (1, 'Head Office', current_date);
insert into Role values (1, 'Administrator');
insert into RoleFunction values
(1, 10000), (1, 10100), (1, 15000), (1, 23000), (1, 23310), (1, 23311), (1, 23312), (1, 23313), (1, 23314), (1, 23315),
(1, 23317), (1, 23320), (1, 23321), (1, 23322), (1, 23323), (1, 23324), (1, 23325), (1, 23330), (1, 23331), (1, 23332),
(1, 23333), (1, 23334), (1, 23410), (1, 23411), (1, 23412), (1, 23413), (1, 23414), (1, 23430), (1, 23431), (1, 23432),
(1, 23433), (1, 23434), (1, 23435), (1, 23436), (1, 23440), (1, 23441), (1, 23442), (1, 23445), (1, 23510), (1, 23511),
(1, 23512), (1, 23513), (1, 23520), (1, 23521), (1, 23522), (1, 23523), (1, 23600), (1, 23610), (1, 23650), (1, 23651),
(1, 23660), (1, 23670), (1, 23750), (1, 30000), (1, 30100), (1, 30101), (1, 30120), (1, 30150), (1, 30300), (1, 30301),
(1, 30302), (1, 30303), (1, 30304), (1, 30305), (1, 30306), (1, 30307), (1, 30308), (1, 30309), (1, 30310), (1, 30311),
(1, 30312), (1, 30313), (1, 30314), (1, 30315), (1, 30316), (1, 30317), (1, 30322), (1, 30329), (1, 30336), (1, 30338),
(1, 30346), (1, 30347), (1, 30348), (1, 30349), (1, 30350), (1, 30351), (1, 30352), (1, 30353), (1, 30354), (1, 30355),
(1, 30356), (1, 30357), (1, 30358), (1, 30359), (1, 30360), (1, 30361), (1, 30362), (1, 30363), (1, 30364), (1, 30365),
(1, 30366), (1, 30369), (1, 30370), (1, 30371), (1, 30372), (1, 30373), (1, 30374), (1, 30375), (1, 30376), (1, 30380),
(1, 30381), (1, 30500), (1, 30501), (1, 30600), (1, 30601), (1, 30602), (1, 40000), (1, 40100), (1, 40101), (1, 50000),
(1, 50100), (1, 50101), (1, 50102), (1, 50103), (1, 50120), (1, 50130), (1, 50131), (1, 50132), (1, 50133), (1, 50140),
(1, 50141), (1, 50142), (1, 50143), (1, 50150), (1, 50151), (1, 50152), (1, 50153), (1, 50160), (1, 50200), (1, 50210),
(1, 50220), (1, 50230), (1, 50400), (1, 50410), (1, 50415), (1, 50420), (1, 50430), (1, 50440), (1, 50450), (1, 50451),
(1, 50452), (1, 50453), (1, 50454), (1, 50455), (1, 50460), (1, 50470), (1, 50480), (1, 50481), (1, 50482), (1, 50483),
(1, 50500), (1, 50510), (1, 50520), (1, 50530), (1, 50540), (1, 50700), (1, 50710), (1, 50720), (1, 50730), (1, 50800),
(1, 50801), (1, 70000), (1, 70100), (1, 70200), (1, 70201), (1, 70202), (1, 70203), (1, 70300), (1, 70301), (1, 70302),
(1, 70303), (1, 70810), (1, 70811), (1, 70812), (1, 70813), (1, 70820), (1, 70821), (1, 70822), (1, 70823), (1, 70824),
(1, 70900), (1, 70910), (1, 70911), (1, 70912), (1, 70913), (1, 71000), (1, 71001), (1, 71002), (1, 71003), (1, 71100),
(1, 71101), (1, 71102), (1, 71103), (1, 71810), (1, 71811), (1, 71812), (1, 71813), (1, 72000), (1, 72001), (1, 72101),
(1, 72102), (1, 72103), (1, 73000), (1, 73001), (1, 73002), (1, 73003), (1, 74000), (1, 74001), (1, 74002), (1, 74003),
(1, 75000), (1, 75001), (1, 75002), (1, 75003), (1, 76000), (1, 76001), (1, 76002), (1, 76003), (1, 78000), (1, 78110),
(1, 78111), (1, 78112), (1, 80000), (1, 90000), (1, 100000), (1, 100100), (1, 100101), (1, 110000), (1, 110001), (1, 110002),
(1, 120000), (1, 120001);
insert into Users (sLogin, sPasswordHash, sFirstName, sLastName, nBranchCode, nRoleID)
  values ('admin', md5('admin' || 'admin123'), 'System', 'Administrator', 1, 1);
insert into DateFormat values ('dd/MM/yyyy');
insert into UtilCcyDecimal values ('HKD', 2), ('USD', 2), ('JPY', 0);
insert into MasterType values (1, 'Fund'), (2, 'Stock'), (3, 'Bond');
insert into Parameter values
('JavaDateFormat', 'dd/MM/yyyy'), ('JavaTimeFormat', 'HH:mm:ss'), ('JavaDateTimeFormat', 'dd/MM/yyyy HH:mm:ss'),
('CrystalReportDateFormat', 'dd/MM/yyyy'), ('CrystalReportTimeFormat', 'HH:mm:ss'), ('CrystalReportDateTimeFormat', 'dd/MM/yyyy HH:mm:ss'),
('CSharpDateFormat', 'dd/MM/yyyy'), ('CSharpTimeFormat', 'HH:mm:ss'), ('CSharpDateTimeFormat', 'dd/MM/yyyy HH:mm:ss'),
('UIDomainCodeSuppress', 'N'), ('UIBranchCodeSuppress', 'N'), ('MaxApplicantCount', '2'),
('EnableEditClientPI', 'N'), ('EnableEditClientNatureType', 'N');
insert into SecuritySetting values ('User', 5, 90, 14, 8, 5), ('Agent', 5, 90, 14, 8, 5), ('Client', 5, 90, 14, 8, 5);
insert into Domain values ('01', 'Head Office');
insert into UserDomainAccess select nUserID, '01', 1 from Users where sLogin = 'admin';
insert into UserBranchAccess select nUserID, 1 from Users where sLogin = 'admin';
insert into CacheUpdate (sCacheName) values ('dtIUDAgent'), ('dtIUDProduct'), ('dtIUDSACTemplate'), ('dtIUDCurrency');
insert into Currency values ('HKD', 'Hong Kong Dollar', 2), ('USD', 'US Dollar', 2), ('JPY', 'Japanese Yen', 0);

-- LOGIN_USER: status 1 with a new session, 20 for an unknown login, 21 for a wrong password
create function spLoginUser(pLogin text, pPassword text, pOverride int, pUserBranch int)
returns table (nLoginStatus int, sSessionID text, nUserID int, sLogin text, sFirstName text,
               sLastName text, nBranchCode int, sBranchName text, dtTradeDate date)
language plpgsql as $$
declare
  u Users;
  sNew text;
begin
  select * into u from Users where Users.sLogin = pLogin;
  if not found then
    return query select 20, null::text, null::int, pLogin, null::text, null::text, null::int, null::text, null::date;
    return;
  end if;
  if u.sPasswordHash <> md5(pLogin || pPassword) then
    return query select 21, null::text, u.nUserID, pLogin, null::text, null::text, null::int, null::text, null::date;
    return;
  end if;
  sNew := gen_random_uuid()::text;
  insert into Sessions (sSessionID, nUserID, nBranchCode) values (sNew, u.nUserID, case when pUserBranch > 0 then pUserBranch else u.nBranchCode end);
  return query select 1, s.sSessionID, u.nUserID, u.sLogin, u.sFirstName, u.sLastName, b.nBranchCode, b.sBranchName, b.dtTradeDate
    from Sessions s join Branch b on b.nBranchCode = s.nBranchCode where s.sSessionID = sNew;
end $$;

-- AUTH_USER: the session, if it is open (login and branch, when given, must match it)
create function spAuthUser(pSession text, pLogin text, pBranch int)
returns table (sSessionID text, nUserID int, nBranchCode int)
language sql as $$
  select s.sSessionID, s.nUserID, s.nBranchCode from Sessions s join Users u on u.nUserID = s.nUserID
   where s.sSessionID = pSession and (pLogin is null or u.sLogin = pLogin)
     and (pBranch is null or pBranch < 0 or s.nBranchCode = pBranch)
$$;

-- LOGOUT_USER: ends the session; returns the number of sessions ended
create function spLogoutUser(pSession text) returns int
language sql as $$
  with d as (delete from Sessions where sSessionID = pSession returning 1) select count(*)::int from d
$$;

create function spDateFormatGet() returns table (sDateFormat text)
language sql as $$ select sDateFormat from DateFormat $$;

create function spEnabledFeatureListGet() returns table (nFeatureType int)
language sql as $$ select nFeatureType from EnabledFeature order by 1 $$;

-- the functions the session's user may use, through the user's role
create function spFunctionMappingListGet(pSession text) returns table (nFunctionType int)
language sql as $$
  select rf.nFunctionType from Sessions s join Users u on u.nUserID = s.nUserID
    join RoleFunction rf on rf.nRoleID = u.nRoleID where s.sSessionID = pSession order by 1
$$;

create function spWatchListGet(pSession text) returns table (sWatchListName text)
language sql as $$
  select w.sWatchListName from WatchList w join Sessions s on s.nUserID = w.nUserID
   where s.sSessionID = pSession order by 1
$$;

create function spWatchListHoldingGet(pWatchListName text) returns table (sWatchListName text, sProductCode text)
language sql as $$
  select sWatchListName, sProductCode from WatchListHolding where sWatchListName = pWatchListName order by 2
$$;

create function spUtilCcyDecimalListGet() returns table (sCcy text, nCalcDecimal int)
language sql as $$ select sCcy, nCalcDecimal from UtilCcyDecimal order by 1 $$;

create function spMasterTypeGet() returns table (nMasterType int, sDescription text)
language sql as $$ select nMasterType, sDescription from MasterType order by 1 $$;

-- the system parameters, as name and value
create function spParameterListGet() returns table (sName text, sValue text)
language sql as $$ select sName, sValue from Parameter order by 1 $$;

-- the security setting that applies to a user's login (the 'User' kind), if the login exists
create function spUserSecuritySettingGet(pLogin text)
returns table (sLogin text, sType text, nLoginFailLock int, nPasswordAgeDay int, nPasswordRemindDay int,
               nPasswordMinLength int, nPasswordKeep int)
language sql as $$
  select u.sLogin, ss.sType, ss.nLoginFailLock, ss.nPasswordAgeDay, ss.nPasswordRemindDay, ss.nPasswordMinLength, ss.nPasswordKeep
    from Users u join SecuritySetting ss on ss.sType = 'User' where u.sLogin = pLogin
$$;

-- every domain, marked with the user's access and default (the user is the session's user when
-- no login is given)
create function spUserDomainAccessListGet(pSession text, pLogin text)
returns table (sDomainCode text, sDomainName text, bAccess int, bDefaultDomain int)
language sql as $$
  with u as (
    select nUserID from Users where sLogin = pLogin
    union all
    select s.nUserID from Sessions s where pLogin is null and s.sSessionID = pSession
  )
  select d.sDomainCode, d.sDomainName,
         case when a.nUserID is null then 0 else 1 end, coalesce(a.bDefaultDomain, 0)
    from Domain d left join UserDomainAccess a on a.sDomainCode = d.sDomainCode and a.nUserID in (select nUserID from u)
   order by 1
$$;

-- every branch, with bAccess = how many of the given logins (separated by ';') may use it (own
-- branch or granted) and bDefaultBranch = how many have it as their own branch
create function spUserBranchAccessListGet(pLogins text)
returns table (nBranchCode int, sBranchName text, bAccess int, bDefaultBranch int)
language sql as $$
  select b.nBranchCode, b.sBranchName,
         count(u.nUserID) filter (where b.nBranchCode = u.nBranchCode
                or exists (select 1 from UserBranchAccess a where a.nUserID = u.nUserID and a.nBranchCode = b.nBranchCode))::int,
         count(u.nUserID) filter (where b.nBranchCode = u.nBranchCode)::int
    from Branch b left join Users u on u.sLogin = any (string_to_array(pLogins, ';'))
   group by b.nBranchCode, b.sBranchName
   order by 1
$$;

-- state of a session for the user update poll: isSessionValid '1' while the session is open
-- ('0' once it is ended or taken over), the server time and the session branch's trade date
create function spUserUpdateGet(pSession text)
returns table (isSessionValid text, serverTime timestamp, dtCurrentTradeDate date, sLogin text)
language sql as $$
  select case when s.sSessionID is null then '0' else '1' end, localtimestamp, b.dtTradeDate, u.sLogin
    from (select pSession as sSessionID) p
    left join Sessions s on s.sSessionID = p.sSessionID
    left join Users u on u.nUserID = s.nUserID
    left join Branch b on b.nBranchCode = s.nBranchCode
$$;

-- the pool's check (DBConnectionPoolContext): transactions of this database left open by sessions
-- that are idle in them, 0 when none
create function spTranCountCheck(out nTranCount int)
language sql as $$
  select count(*)::int from pg_stat_activity
   where datname = current_database() and state like 'idle in transaction%'
$$;

-- Cache lists: with no cache time, or when the list changed after it (CacheUpdate), every row
-- with nResult 1; otherwise one row with nResult 0 and the client keeps its cache.
create function spCacheAgentListGet(pCacheTime timestamp)
returns table (nResult int, sAgentCode text, nBranchCode int, nStatus int, sLoginID text, sFirstName text, sLastName text, sEmail text)
language sql as $$
  select 1, a.sAgentCode, a.nBranchCode, a.nStatus, a.sLoginID, a.sFirstName, a.sLastName, a.sEmail from Agent a
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDAgent' and dtIUD > pCacheTime)
  union all
  select 0, null, null, null, null, null, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDAgent' and dtIUD > pCacheTime)
  order by 2
$$;

create function spCacheProductListGet(pCacheTime timestamp)
returns table (nResult int, sProductCode text, sDescription text, sExchange text, nTradingType int, nType int, sCcy text, nStatus int)
language sql as $$
  select 1, p.sProductCode, p.sDescription, p.sExchange, p.nTradingType, p.nType, p.sCcy, p.nStatus from Product p
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDProduct' and dtIUD > pCacheTime)
  union all
  select 0, null, null, null, null, null, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDProduct' and dtIUD > pCacheTime)
  order by 2
$$;

create function spCacheSACTemplateGet(pCacheTime timestamp)
returns table (nResult int, nID int, sName text, sPartyCode text, sSettlementAC text, sCcy text, bProductRestrict int)
language sql as $$
  select 1, t.nID, t.sName, t.sPartyCode, t.sSettlementAC, t.sCcy, t.bProductRestrict from SACTemplate t
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDSACTemplate' and dtIUD > pCacheTime)
  union all
  select 0, null, null, null, null, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDSACTemplate' and dtIUD > pCacheTime)
  order by 2
$$;

create function spCacheSACTemplateProductGet(pCacheTime timestamp)
returns table (nResult int, nID int, sProductCode text)
language sql as $$
  select 1, tp.nID, tp.sProductCode from SACTemplateProduct tp
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDSACTemplate' and dtIUD > pCacheTime)
  union all
  select 0, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDSACTemplate' and dtIUD > pCacheTime)
  order by 2, 3
$$;

create function spCacheCurrencyListGet(pCacheTime timestamp)
returns table (nResult int, sCcy text, sDescription text, nDecimal int)
language sql as $$
  select 1, c.sCcy, c.sDescription, c.nDecimal from Currency c
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDCurrency' and dtIUD > pCacheTime)
  union all
  select 0, null, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDCurrency' and dtIUD > pCacheTime)
  order by 2
$$;

-- Lists the Entity, Setting, Maintenance, Help > Version and Reports screens read while they open.

-- type dictionary: the (table, column) pairs of TypeWorker, one row per type value
create table Type (
  sTable text not null,
  sColumn text not null,
  nType int not null,
  sCode text,
  sDescription text not null,
  sDescriptionCht text,
  sDescriptionChs text,
  nSort int not null default 0,
  bEnabled boolean not null default true,
  bSystem boolean not null default false,
  primary key (sTable, sColumn, nType)
);
-- status dictionary: the (table, column) pairs of StatusWorker
create table Status (
  sTable text not null,
  sColumn text not null,
  nStatus int not null,
  sCode text,
  sDescription text not null,
  nSort int not null default 0,
  bEnabled boolean not null default true,
  primary key (sTable, sColumn, nStatus)
);
-- parties: banks (type 1), custodians (2) and brokers (3)
create table Party (
  sPartyCode text primary key,
  sDomainCode text references Domain,
  sPartyName text not null,
  sPartyFullName text,
  bAllowTrade boolean not null default true,
  nType int not null,
  sBID text,
  sBIC text,
  sAttn text,
  sAddressBuilding text,
  sAddressStreet text,
  sAddressCity text,
  sPhone text,
  sFax text,
  sRemark text
);
-- commission and margins of a broker for a product over an effective period
create table BrokerSetting (
  sPartyCode text references Party,
  sProductCode text,
  numComm numeric,
  numInitMargin numeric,
  numMainMargin numeric,
  dtFrom date not null,
  dtTo date,
  primary key (sPartyCode, sProductCode, dtFrom)
);
-- clients; nStatus 1 active, 2 suspended, 3 terminated, 4 processing
create table Client (
  sClientCode text primary key,
  sDomainCode text references Domain,
  nBranchCode int references Branch,
  nType int,
  nNatureType int,
  nStatus int not null default 1,
  sLoginID text,
  bPI boolean not null default false,
  sApplicantName text,
  sCorpName text,
  sAgentCode text references Agent,
  bAgentView boolean not null default false,
  sRecipient text,
  sRecipientCht text,
  sEmailPersonal text,
  sCcy text,
  dtInceptionTrade date,
  sRemark text,
  dtCreateTrade date,
  dtCreateCalTrade date,
  dtCreate timestamp not null default now(),
  sCreateBy text,
  bApproved boolean not null default false,
  dtApprove timestamp,
  sApproveBy text,
  dtLastLogin timestamp,
  dtLastUpdate timestamp
);
-- settlement accounts of a client with a party (system a/c sAccNo)
create table ClientPartyAcc (
  sAccNo text primary key,
  sClientCode text not null references Client,
  sPartyCode text not null references Party,
  sPartyCcy text,
  sSettlementAccNo text,
  nTemplateID int references SACTemplate,
  nAccType int,
  bProductRestrict boolean not null default false,
  bFeeDebiting boolean not null default false
);
-- products a product-restricted settlement account may trade
create table ClientPartyProduct (sAccNo text references ClientPartyAcc, sProductCode text, primary key (sAccNo, sProductCode));
-- emails: nTray 1 drafts (nStatus of tblEmailDraft), 2 sent mail (nStatus of tblEmailDetail)
create table Email (
  nID serial primary key,
  nTray int not null,
  nType int,
  nStatus int,
  sFrom text,
  sTo text,
  sCc text,
  sBcc text,
  sSubject text,
  sContent text,
  sAttachment text,
  dtCreate timestamp not null default now(),
  sCreateBy text,
  dtSent timestamp,
  sSentBy text,
  dtSendTrade date
);
-- client releases per application and their numbered detail lines
create table Release (
  nApplicationID int,
  nMajorVersion int,
  nMinorVersion int,
  nPatchVersion int,
  dtUat date,
  dtLive date,
  sDescription text,
  primary key (nApplicationID, nMajorVersion, nMinorVersion, nPatchVersion)
);
create table ReleaseDetail (
  nApplicationID int,
  nMajorVersion int,
  nMinorVersion int,
  nPatchVersion int,
  nSeq int,
  sDetail text not null,
  primary key (nApplicationID, nMajorVersion, nMinorVersion, nPatchVersion, nSeq),
  foreign key (nApplicationID, nMajorVersion, nMinorVersion, nPatchVersion) references Release
);

alter table Branch
  add column sBranchDescription text, add column sBranchCompanyName text, add column sBranchCompanyNameCht text,
  add column sBranchAddressBuilding text, add column sBranchAddressStreet text, add column sBranchAddressCity text,
  add column sBranchAddressBuildingCht text, add column sBranchAddressStreetCht text, add column sBranchAddressCityCht text,
  add column sPhone text, add column sFax text, add column sWWW text, add column sAdminEmail text, add column sLicense text,
  add column sDistChannelCode text;
alter table Users
  add column nAccessType int, add column nLoginFailCount int not null default 0,
  add column bAccountLocked boolean not null default false, add column bIPRestrict boolean not null default false,
  add column bClientRestrict boolean not null default false, add column bFundRestrict boolean not null default false;
alter table Agent
  add column sFirstNameCht text, add column sLastNameCht text, add column sTitle text, add column sSupervisor text,
  add column bAccountLocked boolean not null default false, add column dtModify timestamp not null default now(),
  add column sModifyBy text, add column dtLastLogin timestamp;
alter table SACTemplate add column nAccType int;

-- seed: the type and status values the screens name by number or text
insert into Type (sTable, sColumn, nType, sCode, sDescription, nSort) values
('tblParty', 'nType', 1, 'B', 'Bank', 1), ('tblParty', 'nType', 2, 'C', 'Custodian', 2), ('tblParty', 'nType', 3, 'R', 'Broker', 3),
('tblProduct', 'nTradingType', 1, 'CASH', 'Cash', 1), ('tblProduct', 'nTradingType', 2, 'MARGIN', 'Margin', 2),
('tblDocument', 'nLangType', 1, 'EN', 'English', 1), ('tblDocument', 'nLangType', 2, 'CHT', 'Traditional Chinese', 2),
('tblDocument', 'nLangType', 3, 'CHS', 'Simplified Chinese', 3),
('tblClient', 'nType', 1, 'I', 'Individual', 1), ('tblClient', 'nType', 2, 'J', 'Joint Account', 2), ('tblClient', 'nType', 3, 'C', 'Corporate', 3)
on conflict do nothing;
insert into Status (sTable, sColumn, nStatus, sCode, sDescription, nSort) values
('tblClient', 'nStatus', 1, 'Active', 'Active', 1), ('tblClient', 'nStatus', 2, 'Suspended', 'Suspended', 2),
('tblClient', 'nStatus', 3, 'Terminated', 'Terminated', 3), ('tblClient', 'nStatus', 4, 'Processing', 'Processing', 4),
('tblAgent', 'nStatus', 1, 'Active', 'Active', 1), ('tblAgent', 'nStatus', 2, 'Suspended', 'Suspended', 2),
('tblAgent', 'nStatus', 3, 'Terminated', 'Terminated', 3),
('tblEmailDraft', 'nStatus', 1, 'Draft', 'Draft', 1), ('tblEmailDraft', 'nStatus', 2, 'Cancelled', 'Cancelled', 2)
on conflict do nothing;

-- the description of one type or status value, for the lists that show it beside its number
create function TypeDesc(pTable text, pColumn text, pType int) returns text
language sql as $$ select sDescription from Type where sTable = pTable and sColumn = pColumn and nType = pType $$;
create function StatusDesc(pTable text, pColumn text, pStatus int) returns text
language sql as $$ select sDescription from Status where sTable = pTable and sColumn = pColumn and nStatus = pStatus $$;

-- the types of one table and column (NULL table, column, type, enabled or system = no filter)
create function spTypeListGet(pTable text, pColumn text, pType int, pEnabled int, pSystem int)
returns table (nType int, sDescription text, sCode text, sTable text, sColumn text, sDescriptionCht text,
               sDescriptionChs text, nSort int, bEnabled boolean)
language sql as $$
  select t.nType, t.sDescription, t.sCode, t.sTable, t.sColumn, t.sDescriptionCht, t.sDescriptionChs, t.nSort, t.bEnabled
    from Type t
   where (pTable is null or t.sTable = pTable) and (pColumn is null or t.sColumn = pColumn)
     and (pType is null or t.nType = pType)
     and (pEnabled is null or t.bEnabled = (pEnabled = 1)) and (pSystem is null or t.bSystem = (pSystem = 1))
   order by t.sTable, t.sColumn, t.nSort, t.nType
$$;

-- the statuses of one table and column; pEnabled 1 = enabled ones only
create function spStatusListGet(pTable text, pColumn text, pStatus int, pEnabled int)
returns table (nStatus int, sDescription text)
language sql as $$
  select s.nStatus, s.sDescription from Status s
   where (pTable is null or s.sTable = pTable) and (pColumn is null or s.sColumn = pColumn)
     and (pStatus is null or s.nStatus = pStatus) and (pEnabled is null or pEnabled <> 1 or s.bEnabled)
   order by s.nSort, s.nStatus
$$;

-- document languages (the tblDocument nLangType types); pEnabled 1 = enabled ones only
create function spDocLangGet(pEnabled int)
returns table (nType int, sDescription text, sCode text)
language sql as $$
  select t.nType, t.sDescription, t.sCode from Type t
   where t.sTable = 'tblDocument' and t.sColumn = 'nLangType' and (pEnabled is null or pEnabled <> 1 or t.bEnabled)
   order by t.nSort, t.nType
$$;

-- parties by code (exact when pExactMatch is 1, else partial), name (partial) and types ('1;2')
create function spPartyListGet(pPartyCode text, pPartyName text, pPartyTypeArray text, pExactMatch int)
returns table (sDomainCode text, sPartyCode text, sPartyName text, sPartyFullName text, bAllowTrade boolean, nType int,
               sTypeDesc text, sBID text, sBIC text, sAttn text, sAddressBuilding text, sAddressStreet text,
               sAddressCity text, sPhone text, sFax text, sRemark text)
language sql as $$
  select p.sDomainCode, p.sPartyCode, p.sPartyName, p.sPartyFullName, p.bAllowTrade, p.nType, t.sDescription,
         p.sBID, p.sBIC, p.sAttn, p.sAddressBuilding, p.sAddressStreet, p.sAddressCity, p.sPhone, p.sFax, p.sRemark
    from Party p left join Type t on t.sTable = 'tblParty' and t.sColumn = 'nType' and t.nType = p.nType
   where (coalesce(pPartyCode, '') = '' or case when pExactMatch = 1 then p.sPartyCode = pPartyCode
                                                else p.sPartyCode ilike '%' || pPartyCode || '%' end)
     and (coalesce(pPartyName, '') = '' or p.sPartyName ilike '%' || pPartyName || '%' or p.sPartyFullName ilike '%' || pPartyName || '%')
     and (coalesce(pPartyTypeArray, '') = '' or p.nType::text = any (string_to_array(pPartyTypeArray, ';')))
   order by p.sPartyCode
$$;

-- broker settings by broker, product and the date they are effective on
create function spBrokerSettingListGet(pSessionID text, pPartyCode text, pProductCode text, pDate date)
returns table (sPartyCode text, sProductCode text, numComm numeric, numInitMargin numeric, numMainMargin numeric,
               dtFrom date, dtTo date)
language sql as $$
  select b.sPartyCode, b.sProductCode, b.numComm, b.numInitMargin, b.numMainMargin, b.dtFrom, b.dtTo
    from BrokerSetting b
   where (pPartyCode is null or b.sPartyCode = pPartyCode) and (pProductCode is null or b.sProductCode = pProductCode)
     and (pDate is null or (b.dtFrom <= pDate and (b.dtTo is null or b.dtTo >= pDate)))
   order by b.sPartyCode, b.sProductCode, b.dtFrom
$$;

-- users by login, default branch and login pattern
create function spUserListGet(pSessionID text, pUser text, pDefaultBranchCode int, pWildcardUser text)
returns table (sUser text, sUserName text, sFirstName text, sLastName text, nBranchCode int, sBranchName text,
               nRoleID int, sRoleName text, nAccessType int, sAccessType text, nLoginFailCount int,
               bAccountLocked boolean, bIPRestrict boolean, bClientRestrict boolean, bFundRestrict boolean,
               nFundRestrict int, dtLastLogin timestamp)
language sql as $$
  select u.sLogin, concat_ws(' ', u.sFirstName, u.sLastName), u.sFirstName, u.sLastName, u.nBranchCode, b.sBranchName,
         u.nRoleID, r.sRoleName, u.nAccessType, t.sDescription, u.nLoginFailCount,
         u.bAccountLocked, u.bIPRestrict, u.bClientRestrict, u.bFundRestrict, u.bFundRestrict::int,
         (select max(s.dtLogin) from Sessions s where s.nUserID = u.nUserID)
    from Users u
    left join Branch b on b.nBranchCode = u.nBranchCode
    left join Role r on r.nRoleID = u.nRoleID
    left join Type t on t.sTable = 'tblUser' and t.sColumn = 'nAccessType' and t.nType = u.nAccessType
   where (pUser is null or u.sLogin = pUser) and (pDefaultBranchCode is null or u.nBranchCode = pDefaultBranchCode)
     and (coalesce(pWildcardUser, '') = '' or u.sLogin ilike '%' || pWildcardUser || '%')
   order by b.sBranchName, u.sLogin
$$;

-- agents by branch and code
create function spAgentListGet(pSessionID text, pBranchCode int, pAgentCode text)
returns table (sAgentCode text, nBranchCode int, sBranchName text, nStatus int, sCode text, sLoginID text,
               sFirstName text, sLastName text, sFirstNameCht text, sLastNameCht text, sDisplayName text,
               sTitle text, sSupervisor text, sEmail text, bAccountLocked boolean, dtModify timestamp,
               sModifyBy text, dtLastLogin timestamp)
language sql as $$
  select a.sAgentCode, a.nBranchCode, b.sBranchName, a.nStatus, coalesce(s.sCode, a.nStatus::text), a.sLoginID,
         a.sFirstName, a.sLastName, a.sFirstNameCht, a.sLastNameCht, concat_ws(' ', a.sFirstName, a.sLastName),
         a.sTitle, a.sSupervisor, a.sEmail, a.bAccountLocked, a.dtModify, a.sModifyBy, a.dtLastLogin
    from Agent a
    left join Branch b on b.nBranchCode = a.nBranchCode
    left join Status s on s.sTable = 'tblAgent' and s.sColumn = 'nStatus' and s.nStatus = a.nStatus
   where (pBranchCode is null or a.nBranchCode = pBranchCode) and (pAgentCode is null or a.sAgentCode = pAgentCode)
   order by a.sAgentCode
$$;

-- branches by code and name, description and company name patterns
create function spBranchListGet(pSessionID text, pBranchCode int, pWildcardBranchName text, pWildcardDescription text,
                                pWildcardCompanyName text)
returns table (nBranchCode int, sBranchName text, sBranchDescription text, sBranchCompanyName text,
               sBranchCompanyNameCht text, sBranchAddressBuilding text, sBranchAddressStreet text, sBranchAddressCity text,
               sBranchAddressBuildingCht text, sBranchAddressStreetCht text, sBranchAddressCityCht text, sPhone text,
               sFax text, sWWW text, sAdminEmail text, sLicense text, sDistChannelCode text)
language sql as $$
  select b.nBranchCode, b.sBranchName, b.sBranchDescription, b.sBranchCompanyName, b.sBranchCompanyNameCht,
         b.sBranchAddressBuilding, b.sBranchAddressStreet, b.sBranchAddressCity, b.sBranchAddressBuildingCht,
         b.sBranchAddressStreetCht, b.sBranchAddressCityCht, b.sPhone, b.sFax, b.sWWW, b.sAdminEmail, b.sLicense,
         b.sDistChannelCode
    from Branch b
   where (pBranchCode is null or b.nBranchCode = pBranchCode)
     and (coalesce(pWildcardBranchName, '') = '' or b.sBranchName ilike '%' || pWildcardBranchName || '%')
     and (coalesce(pWildcardDescription, '') = '' or b.sBranchDescription ilike '%' || pWildcardDescription || '%')
     and (coalesce(pWildcardCompanyName, '') = '' or b.sBranchCompanyName ilike '%' || pWildcardCompanyName || '%')
   order by b.nBranchCode
$$;

-- settlement account templates (one template when pID is given)
create function spSACTemplateListGet(pID int)
returns table (nID int, sName text, sPartyCode text, sSettlementAccNo text, sCcy text, bProductRestrict boolean, nAccType int)
language sql as $$
  select t.nID, t.sName, t.sPartyCode, t.sSettlementAC, t.sCcy, t.bProductRestrict <> 0, t.nAccType
    from SACTemplate t where pID is null or t.nID = pID order by t.sName
$$;

-- clients by code, branch, status bits (1 active, 2 suspended, 4 terminated, 8 processing), type,
-- name and code patterns and agent
create function spClientListGet(pSessionID text, pDomainCode text, pClientCode text, pBranchCode int, pClientStatus int,
                                pClientType int, pWCAccountName text, pWCClientCode text, pAgentCode text)
returns table (sDomainCode text, sClientCode text, nBranchCode int, sBranchName text, sLoginID text, bPI boolean,
               nNatureType int, sNatureType text, sApplicantName text, sCorpName text, sAgentCode text, bAgentView boolean,
               sRecipient text, sRecipientCht text, sEmailPersonal text, sCcy text, dtInceptionTrade date,
               nStatus int, sStatus text, nType int, sType text, sRemark text, dtCreateTrade date, dtCreateCalTrade date,
               dtCreate timestamp, sCreateBy text, bApproved boolean, dtApprove timestamp, sApproveBy text,
               dtLastLogin timestamp, dtLastUpdate timestamp)
language sql as $$
  select c.sDomainCode, c.sClientCode, c.nBranchCode, b.sBranchName, c.sLoginID, c.bPI, c.nNatureType, tn.sDescription,
         c.sApplicantName, c.sCorpName, c.sAgentCode, c.bAgentView, c.sRecipient, c.sRecipientCht, c.sEmailPersonal,
         c.sCcy, c.dtInceptionTrade, c.nStatus, s.sDescription, c.nType, tt.sDescription, c.sRemark, c.dtCreateTrade,
         c.dtCreateCalTrade, c.dtCreate, c.sCreateBy, c.bApproved, c.dtApprove, c.sApproveBy, c.dtLastLogin, c.dtLastUpdate
    from Client c
    left join Branch b on b.nBranchCode = c.nBranchCode
    left join Status s on s.sTable = 'tblClient' and s.sColumn = 'nStatus' and s.nStatus = c.nStatus
    left join Type tt on tt.sTable = 'tblClient' and tt.sColumn = 'nType' and tt.nType = c.nType
    left join Type tn on tn.sTable = 'tblClient' and tn.sColumn = 'nNatureType' and tn.nType = c.nNatureType
   where (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
     and (pClientCode is null or c.sClientCode = pClientCode)
     and (pBranchCode is null or c.nBranchCode = pBranchCode)
     and (pClientStatus is null or (pClientStatus & (1 << (c.nStatus - 1))) <> 0)
     and (pClientType is null or c.nType = pClientType)
     and (coalesce(pWCAccountName, '') = '' or c.sApplicantName ilike '%' || pWCAccountName || '%'
          or c.sCorpName ilike '%' || pWCAccountName || '%')
     and (coalesce(pWCClientCode, '') = '' or c.sClientCode ilike '%' || pWCClientCode || '%')
     and (pAgentCode is null or c.sAgentCode = pAgentCode)
   order by c.sClientCode
$$;

-- settlement accounts of clients with parties; pTradableOnly 1 = parties that allow trade only.
-- numBalance is left empty: balances belong to the transaction tables.
create function spClientPartyAccListGet(pSessionID text, pAccNo text, pSettlementAcc text, pDomainCode text,
                                        pClientCode text, pPartyCode text, pBalanceCcy text, pTradableOnly int)
returns table (sClientCode text, sAccNo text, nTemplateID int, sTemplate text, sPartyCode text, sPartyName text,
               sPartyType text, bAllowTrade boolean, sPartyCcy text, sSettlementAccNo text, nAccType int,
               sSettlementAccType text, bProductRestrict boolean, bFeeDebiting boolean, numBalance numeric)
language sql as $$
  select a.sClientCode, a.sAccNo, a.nTemplateID, st.sName, a.sPartyCode, p.sPartyName, tp.sDescription, p.bAllowTrade,
         a.sPartyCcy, a.sSettlementAccNo, a.nAccType, ta.sDescription, a.bProductRestrict, a.bFeeDebiting, null::numeric
    from ClientPartyAcc a
    join Client c on c.sClientCode = a.sClientCode
    join Party p on p.sPartyCode = a.sPartyCode
    left join SACTemplate st on st.nID = a.nTemplateID
    left join Type tp on tp.sTable = 'tblParty' and tp.sColumn = 'nType' and tp.nType = p.nType
    left join Type ta on ta.sTable = 'tblClientPartyCcy' and ta.sColumn = 'nType' and ta.nType = a.nAccType
   where (pAccNo is null or a.sAccNo = pAccNo) and (pSettlementAcc is null or a.sSettlementAccNo = pSettlementAcc)
     and (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
     and (pClientCode is null or a.sClientCode = pClientCode) and (pPartyCode is null or a.sPartyCode = pPartyCode)
     and (pBalanceCcy is null or a.sPartyCcy = pBalanceCcy) and (pTradableOnly is null or pTradableOnly <> 1 or p.bAllowTrade)
   order by a.sClientCode, a.sPartyCode, a.sSettlementAccNo, a.sPartyCcy
$$;

-- products of a client's settlement account, with the account's details on every row:
-- pAccessibleOnly 1 = the account's products only, else every product marked bAccessible
create function spClientPartyProductListGet(pDomainCode text, pClientCode text, pAccNo text, pAccessibleOnly int)
returns table (sClientCode text, sAccNo text, sPartyCode text, nAccType int, sSettlementAccNo text, sPartyCcy text,
               bProductRestrict boolean, bFeeDebiting boolean, sProductCode text, bAccessible boolean)
language sql as $$
  select a.sClientCode, a.sAccNo, a.sPartyCode, a.nAccType, a.sSettlementAccNo, a.sPartyCcy, a.bProductRestrict,
         a.bFeeDebiting, pr.sProductCode, cp.sProductCode is not null
    from ClientPartyAcc a
    join Client c on c.sClientCode = a.sClientCode
    cross join (select sProductCode from Product union select sProductCode from ClientPartyProduct) pr
    left join ClientPartyProduct cp on cp.sAccNo = a.sAccNo and cp.sProductCode = pr.sProductCode
   where (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
     and (pClientCode is null or a.sClientCode = pClientCode) and (pAccNo is null or a.sAccNo = pAccNo)
     and (pAccessibleOnly is null or pAccessibleOnly <> 1 or cp.sProductCode is not null)
   order by pr.sProductCode
$$;

-- report filter lists, one level per pType: 1 clients, 2 custodians (parties of the clients'
-- accounts), 3 settlement accounts, 4 trading types, 5 product types, 6 products; each level takes
-- the filters of the levels before it (code ranges: NULL or '' = open end)
create function spReportCommonFilterListGet(pSessionID text, pBranchCode int, pDomainCode text,
                                            pClientCodeFrom text, pClientCodeTo text, pCustodianFrom text,
                                            pCustodianTo text, pSettlementAccNoFrom text, pSettlementAccNoTo text,
                                            pTradingType int, pProductTypeFrom int, pProductTypeTo int, pType int,
                                            pOnlyLinkedClient int, pActiveClientsOnly int)
returns table (sCode text, sDescription text)
language sql as $$
  with cl as (
    select c.* from Client c
     where (pBranchCode is null or c.nBranchCode = pBranchCode)
       and (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
       and (coalesce(pClientCodeFrom, '') = '' or c.sClientCode >= pClientCodeFrom)
       and (coalesce(pClientCodeTo, '') = '' or c.sClientCode <= pClientCodeTo)
       and (coalesce(pActiveClientsOnly, 0) = 0 or c.nStatus = 1)
  ), acc as (
    select a.* from ClientPartyAcc a join cl on cl.sClientCode = a.sClientCode
     where (coalesce(pCustodianFrom, '') = '' or a.sPartyCode >= pCustodianFrom)
       and (coalesce(pCustodianTo, '') = '' or a.sPartyCode <= pCustodianTo)
  )
  select sCode, sDescription from (
    select cl.sClientCode as sCode, coalesce(cl.sApplicantName, cl.sCorpName) as sDescription, 0 as nSort from cl
     where pType = 1 and (coalesce(pOnlyLinkedClient, 0) = 0
                          or exists (select 1 from ClientPartyAcc a where a.sClientCode = cl.sClientCode))
    union all
    select distinct acc.sPartyCode, p.sPartyName, 0 from acc join Party p on p.sPartyCode = acc.sPartyCode where pType = 2
    union all
    select distinct acc.sSettlementAccNo, acc.sSettlementAccNo, 0 from acc where pType = 3 and acc.sSettlementAccNo is not null
    union all
    select t.nType::text, t.sDescription, t.nSort from Type t
     where pType = 4 and t.sTable = 'tblProduct' and t.sColumn = 'nTradingType' and t.bEnabled
    union all
    select t.nType::text, t.sDescription, t.nSort from Type t
     where pType = 5 and t.sTable = 'tblProduct' and t.sColumn = 'nType' and t.bEnabled
       and (pTradingType is null or exists (select 1 from Product pr where pr.nType = t.nType and pr.nTradingType = pTradingType))
    union all
    select pr.sProductCode, pr.sDescription, 0 from Product pr
     where pType = 6 and (pTradingType is null or pr.nTradingType = pTradingType)
       and (pProductTypeFrom is null or pr.nType >= pProductTypeFrom) and (pProductTypeTo is null or pr.nType <= pProductTypeTo)
  ) x
  order by nSort, sCode
$$;

-- emails of a tray (1 drafts, 2 sent mail) by status, type and date (send trade date, else the
-- creation date)
create function spEmailListGet(pFrom date, pTo date, pTray int, pStatus int, pEmailtype int)
returns table (nID int, nTray int, nType int, nStatus int, sStatus text, sFrom text, sTo text, sCc text, sBcc text,
               sSubject text, sAttachment text, dtCreate timestamp, sCreateBy text, dtSent timestamp, sSentBy text,
               dtSendTrade date)
language sql as $$
  select e.nID, e.nTray, e.nType, e.nStatus, s.sDescription, e.sFrom, e.sTo, e.sCc, e.sBcc, e.sSubject, e.sAttachment,
         e.dtCreate, e.sCreateBy, e.dtSent, e.sSentBy, e.dtSendTrade
    from Email e
    left join Status s on s.sTable = case e.nTray when 1 then 'tblEmailDraft' else 'tblEmailDetail' end
                      and s.sColumn = 'nStatus' and s.nStatus = e.nStatus
   where (pTray is null or e.nTray = pTray) and (pStatus is null or e.nStatus = pStatus)
     and (pEmailtype is null or e.nType = pEmailtype)
     and (pFrom is null or coalesce(e.dtSendTrade, e.dtCreate::date) >= pFrom)
     and (pTo is null or coalesce(e.dtSendTrade, e.dtCreate::date) <= pTo)
   order by e.dtCreate desc, e.nID desc
$$;

-- releases of an application, newest first
create function spReleaseListGet(pApplicationID int)
returns table (sVersionID text, nMajorVersion int, nMinorVersion int, nPatchVersion int, dtUat date, dtLive date, sDescription text)
language sql as $$
  select concat_ws('.', r.nMajorVersion, r.nMinorVersion, r.nPatchVersion), r.nMajorVersion, r.nMinorVersion,
         r.nPatchVersion, r.dtUat, r.dtLive, r.sDescription
    from Release r where pApplicationID is null or r.nApplicationID = pApplicationID
   order by r.nMajorVersion desc, r.nMinorVersion desc, r.nPatchVersion desc
$$;

-- the detail lines of one release
create function spReleaseDetailListGet(pApplicationID int, pMajorVersion int, pMinorVersion int, pPatchVersion int)
returns table (nSeq int, sDetail text)
language sql as $$
  select d.nSeq, d.sDetail from ReleaseDetail d
   where (pApplicationID is null or d.nApplicationID = pApplicationID) and d.nMajorVersion = pMajorVersion
     and d.nMinorVersion = pMinorVersion and d.nPatchVersion = pPatchVersion
   order by d.nSeq
$$;

-- Trade, Closing Price, Day End, External Portfolio, Product and Trailer Fee Schedule screens.

-- Product: the columns the product setting screen and the trade screens read
alter table Product
  add column sMarketCode text,
  add column sDescriptionCht text,
  add column sDescriptionChs text,
  add column sFullDescription text,
  add column nSubType int,
  add column numNominalValue numeric,
  add column sSettlement text,
  add column sSafeKeeping text,
  add column nContractSize int,
  add column sUnit text,
  add column nDecimal int not null default 2,            -- amount decimals
  add column nPriceDecimal int not null default 4,
  add column nQuantityDecimal int not null default 4,    -- unit decimals
  add column nFeeRateDecimal int not null default 4,
  add column nSubAmtDecimal int not null default 2,
  add column nPriceRoundType int,
  add column nUnitRoundType int,
  add column nTotalAmtRoundType int,
  add column numMinChange numeric not null default 0,
  add column sIssuer text,
  add column nIssuerSettlementDay int,
  add column nSector int,
  add column nLocation int,
  add column nValuationType int,
  add column sValuationOther text,
  add column nCategoryType int,
  add column nFundType int,
  add column nClassType int,
  add column nRatingType int,
  add column nRiskType int,
  add column nSubscriptionFeeType int,
  add column numMinInitSubAmt numeric,
  add column numMinSubAmt numeric,
  add column numSubscriptionFeeRate numeric,
  add column numRedemptionFeeRate numeric,
  add column bOnline boolean not null default false,
  add column bOnlineSubscription boolean not null default false,
  add column sISIN text,
  add column sGuarantor text,
  add column nSettlementDeferDay int,
  add column bAuthorized boolean not null default false,
  add column nNonPISubscriberAlert int,
  add column nNonPISubscriberCap int,
  add column nYear int,
  add column nMonth int,
  add column dtSubscription date,
  add column dtFrom date,
  add column dtTo date,
  add column nSort int,
  add column nChg int not null default 0,
  add column nLockInPeriodType int,
  add column nLockInPeriodCnt int,
  add column sSeriesCode text,
  add column sMasterProductCode text,
  add column dtModify timestamp not null default now(),
  add column sModifyBy text;

create table Exchange (sExchange text primary key, sDescription text);

-- date a trade list filters on: 1 transaction, 2 settlement, 3 post date
create table ReferenceDateType (nType int primary key, sCode text not null);

create table DistChannel (
  sDistChannelCode text primary key,
  sName text not null,
  sAddress text,
  nStatus int not null default 1,
  dtCreate timestamp not null default now(),
  sCreateBy text
);

-- trailer fee payable to a distribution channel for a product at a valuation date
create table TrailerFeePayable (
  nID serial primary key,
  sDistChannelCode text references DistChannel,
  sProductCode text references Product,
  dtValuation date not null,
  numEntitledQty numeric not null,
  numMarketValue numeric not null,
  sCcy text references Currency,
  numAmount numeric not null
);

create table InstructionDividend (
  nID serial primary key,
  sProductCode text not null references Product,
  nType int not null,                   -- 1 cash, else unit dividend
  nCategoryType int,
  numAmountPerUnit numeric,
  numUnitPerLot numeric,
  numLotSize numeric,
  nRemainderHandleType int,
  dtRegistrationDate date,
  dtExDate date,
  numExDatePrice numeric not null,
  dtLastValuationDate date,
  numLastValuationPrice numeric not null,
  dtDistributionDate date,
  dtSettlementDate date,
  sNarrative text
);

create table ClosingPrice (
  sProductCode text references Product,
  dtValuation date,
  numIndicativePrice numeric,
  numBid numeric,
  numAsk numeric,
  numLast numeric,
  primary key (sProductCode, dtValuation)
);

-- closing prices read from the Lynx files, by file export date
create table LynxImport (
  dtExportDate date,
  sISINCode text,
  sCurrency text,
  numClosingPrice numeric,
  sProductCode text references Product,
  dtImport timestamp not null default now(),
  primary key (dtExportDate, sISINCode)
);
-- clients that carry a Lynx account
create table LynxClient (sClientCode text primary key, sLynxAccountNo text);

-- rows of the last cash trading import, as read from the file, with the import's message per row
create table ImportCashTradingLog (
  nID serial primary key,
  sMessage text,
  dtExportDate text, sTransactionType text, sTransactionCode text, sReferenceNumber text,
  dtTransactionDate text, dtEffectiveDate text, dtTradeDate text, dtSettlementDate text,
  sSettlementAccNo text, sClientCode text, sClientName text, sDescription text,
  sStockCode text, sBloombergCode text, sStockName text, sISINCode text,
  bdQty numeric, bdPrice numeric, sCurrency text, bdDebitAmount numeric, bdCreditAmount numeric,
  bdGrossConsideration numeric, bdBrokerage numeric,
  sFeeName1 text, bdFeeAmt1 numeric, sFeeName2 text, bdFeeAmt2 numeric, sFeeName3 text, bdFeeAmt3 numeric,
  sFeeName4 text, bdFeeAmt4 numeric, sFeeName5 text, bdFeeAmt5 numeric, sFeeName6 text, bdFeeAmt6 numeric,
  sFeeName7 text, bdFeeAmt7 numeric, sFeeName8 text, bdFeeAmt8 numeric, sFeeName9 text, bdFeeAmt9 numeric,
  sSerialNo text,
  dtModify timestamp not null default now(),
  sModify text
);

-- day-end step codes the Day End screen draws (PanelDayEndManage.refreshStepStatus)
create table DayEndStep (nDayEndStep int primary key, sDescription text not null);
-- the day-end step each branch is at
create table DayEndStatus (
  nBranchCode int primary key references Branch,
  nDayEndStep int not null references DayEndStep,
  dtModify timestamp not null default now()
);

-- external parties whose portfolio files are imported, and how their file fields map to columns
create table ClientExternalParty (sDomainCode text primary key, sDomainCodeDesc text not null);
create table ClientExternalFieldMap (
  sDomainCode text references ClientExternalParty,
  sTable text,
  sTableDesc text,
  sColumn text,
  sColumnDesc text,
  sSubKey1 text,
  sSubKey1Desc text,
  sFile text,
  sSheet text,
  sField text,
  sColumnType text,
  nColumnDecimal int,
  sColumnDateFormat text,
  bInternal boolean not null default false,
  bNullable boolean not null default true,
  sDefault text,
  nSort int not null default 0,
  primary key (sDomainCode, sTable, sColumn)
);

-- cash (nTradingType 1) and margin (2) trade orders
create table TradeOrder (
  nOrderID serial primary key,
  sTransactionCode text,
  nStatus int not null,
  nApprovalStatus int,
  sDomainCode text,
  sClientCode text,
  sAccNo text,
  sCustodianCode text,
  sSettlementAccNo text,
  sCustodianCcy text,
  sBrokerCode text,
  sExchange text,
  sProductCode text references Product,
  nTradingType int not null,
  sSide text,
  dtTransactionTrade date,
  dtSettlementTrade date,
  dtPostTrade date,
  numQuantity numeric,
  numPrice numeric,
  numCost numeric,
  numNetCost numeric,
  sRef text,
  bXtrade int not null default 0
);

-- open positions, cash (nTradingType 1) and margin (2), held from dtFrom until dtTo (null: open)
create table ClientHolding (
  nID serial primary key,
  nTradingType int not null,
  sDomainCode text,
  sClientCode text,
  sAccNo text,
  sPartyCode text,
  sSettlementAccNo text,
  sCustodianCcy text,
  sBrokerCode text,
  sExchange text,
  sProductCode text references Product,
  sSide text,
  dtTransactionTrade date,
  dtSettlementTrade date,
  numAggQuantity numeric,
  numPrice numeric,
  numCost numeric,
  dtFrom date not null,
  dtTo date
);

-- seed: the reference lists a first run needs
insert into Exchange values ('HKEX', 'Hong Kong Exchange'), ('NYSE', 'New York Stock Exchange'), ('OTC', 'Over the Counter');
insert into ReferenceDateType values (1, 'Transaction Date'), (2, 'Settlement Date'), (3, 'Post Date');
insert into DayEndStep values
(0, 'Closing price not loaded'), (1, 'Closing price loaded'), (2, 'Rollover in progress'), (4, 'Rollover completed');
insert into DayEndStatus (nBranchCode, nDayEndStep) select nBranchCode, 0 from Branch;

create function spExchangeListGet() returns table (sExchange text, sDescription text)
language sql as $$ select sExchange, sDescription from Exchange order by 1 $$;

-- products for the lists; -1/null leaves a filter open (domain, client and document language are
-- not product columns and are not applied)
create function spProductListGet(pDomainCode text, pClientCode text, pProductCode text, pExchange text,
                                 pTradingType int, pType int, pDescription text, pCategoryType int,
                                 pFundType int, pClassType int, pRatingType int, pRiskType int,
                                 pLangType int, pOnlineSubscription int)
returns table (sProductCode text, nPriceDecimal int, nSubAmtDecimal int)
language sql as $$
  select p.sProductCode, p.nPriceDecimal, p.nSubAmtDecimal from Product p
   where (nullif(pProductCode, '') is null or p.sProductCode = pProductCode)
     and (nullif(pExchange, '') is null or p.sExchange = pExchange)
     and (pTradingType is null or pTradingType = -1 or p.nTradingType = pTradingType)
     and (pType is null or pType = -1 or p.nType = pType)
     and (nullif(pDescription, '') is null or p.sDescription ilike '%' || pDescription || '%')
     and (pCategoryType is null or pCategoryType = -1 or p.nCategoryType = pCategoryType)
     and (pFundType is null or pFundType = -1 or p.nFundType = pFundType)
     and (pClassType is null or pClassType = -1 or p.nClassType = pClassType)
     and (pRatingType is null or pRatingType = -1 or p.nRatingType = pRatingType)
     and (pRiskType is null or pRiskType = -1 or p.nRiskType = pRiskType)
     and (pOnlineSubscription is null or pOnlineSubscription = -1 or p.bOnlineSubscription = (pOnlineSubscription = 1))
   order by 1
$$;

-- every product field, for Setting > Product Settings; the WC filters match part of the code or
-- description
create function spProductSearchListGet(pProductCode text, pExchange text, pTradingType int, pProductType int,
                                       pWCProductCode text, pWCDescription text)
returns table (sProductCode text, sMarketCode text, sDescription text, sDescriptionCht text, sDescriptionChs text,
               sFullDescription text, sExchange text, nTradingType int, sProductTradingType text, nType int,
               sProductType text, nSubType int, sSubType text, numNominalValue numeric, sSettlement text,
               sSafeKeeping text, sCcy text, nContractSize int, sUnit text, nDecimal int, nQuantityDecimal int,
               nFeeRateDecimal int, nSubAmtDecimal int, nPriceRoundType int, nUnitRoundType int,
               nTotalAmtRoundType int, numMinChange numeric, sIssuer text, nIssuerSettlementDay int, nSector int,
               sSector text, nLocation int, sLocation text, nValuationType int, sValuationScheduleType text,
               sValuationOther text, nCategoryType int, sCategoryType text, nRatingType int, sRatingType text,
               nRiskType int, sRiskType text, nFundType int, sFundType text, nClassType int, sClassType text,
               nSubscriptionFeeType int, numMinInitSubAmt numeric, numMinSubAmt numeric,
               numSubscriptionFeeRate numeric, numRedemptionFeeRate numeric, bOnline boolean,
               bOnlineSubscription boolean, sISIN text, sGuarantor text, nSettlementDeferDay int, bAuthorized boolean,
               nNonPISubscriberAlert int, nNonPISubscriberCap int, nYear int, nMonth int, dtSubscription date,
               dtFrom date, dtTo date, nStatus int, sStatusType text, nSort int, nChg int, nLockInPeriodType int,
               sLockInPeriodTypeCode text, nLockInPeriodCnt int, sSeriesCode text, sMasterProductCode text,
               dtModify timestamp, sModifyBy text)
language sql as $$
  select p.sProductCode, p.sMarketCode, p.sDescription, p.sDescriptionCht, p.sDescriptionChs,
         p.sFullDescription, p.sExchange, p.nTradingType, TypeDesc('tblProduct', 'nTradingType', p.nTradingType), p.nType,
         TypeDesc('tblProduct', 'nType', p.nType), p.nSubType, TypeDesc('tblProduct', 'nSubType', p.nSubType), p.numNominalValue, p.sSettlement,
         p.sSafeKeeping, p.sCcy, p.nContractSize, p.sUnit, p.nDecimal, p.nQuantityDecimal,
         p.nFeeRateDecimal, p.nSubAmtDecimal, p.nPriceRoundType, p.nUnitRoundType,
         p.nTotalAmtRoundType, p.numMinChange, p.sIssuer, p.nIssuerSettlementDay, p.nSector,
         TypeDesc('tblProduct', 'nSector', p.nSector), p.nLocation, TypeDesc('tblProduct', 'nLocation', p.nLocation), p.nValuationType,
         TypeDesc('tblProduct', 'nValuationType', p.nValuationType),
         p.sValuationOther, p.nCategoryType, TypeDesc('tblProduct', 'nCategoryType', p.nCategoryType), p.nRatingType,
         TypeDesc('tblProduct', 'nRatingType', p.nRatingType), p.nRiskType, TypeDesc('tblProduct', 'nRiskType', p.nRiskType), p.nFundType,
         TypeDesc('tblProduct', 'nFundType', p.nFundType), p.nClassType, TypeDesc('tblProduct', 'nClassType', p.nClassType),
         p.nSubscriptionFeeType, p.numMinInitSubAmt, p.numMinSubAmt,
         p.numSubscriptionFeeRate, p.numRedemptionFeeRate, p.bOnline,
         p.bOnlineSubscription, p.sISIN, p.sGuarantor, p.nSettlementDeferDay, p.bAuthorized,
         p.nNonPISubscriberAlert, p.nNonPISubscriberCap, p.nYear, p.nMonth, p.dtSubscription,
         p.dtFrom, p.dtTo, p.nStatus, StatusDesc('tblProduct', 'nStatus', p.nStatus), p.nSort, p.nChg, p.nLockInPeriodType,
         (select sCode from Type where sTable = 'tblProduct' and sColumn = 'nLockInPeriodType' and nType = p.nLockInPeriodType),
         p.nLockInPeriodCnt, p.sSeriesCode, p.sMasterProductCode,
         p.dtModify, p.sModifyBy
    from Product p
   where (nullif(pProductCode, '') is null or p.sProductCode = pProductCode)
     and (nullif(pExchange, '') is null or p.sExchange = pExchange)
     and (pTradingType is null or pTradingType = -1 or p.nTradingType = pTradingType)
     and (pProductType is null or pProductType = -1 or p.nType = pProductType)
     and (nullif(pWCProductCode, '') is null or p.sProductCode ilike '%' || pWCProductCode || '%')
     and (nullif(pWCDescription, '') is null or p.sDescription ilike '%' || pWCDescription || '%')
   order by coalesce(p.nSort, 0), p.sProductCode
$$;

-- the date types a trade list can filter on
create function spRefereceDateTypeGet() returns table (nType int, sCode text)
language sql as $$ select nType, sCode from ReferenceDateType order by 1 $$;

-- trade orders; the dates bound the date chosen by pReference (1 transaction, 2 settlement, 3 post;
-- an order without that date yet is in), pStatusArr lists statuses separated by ';', pShowXtrade 1 gives the Xtrade orders only
create function spOrderListGet(pSessionID text, pID int, pFrom date, pTo date, pReference int, pExchange text,
                               pDomainCode text, pClientCode text, pAccNo text, pCustodianCode text,
                               pCustodianCcy text, pSettlementAccNo text, pBrokerCode text, pProductCode text,
                               pTradingType int, pStatusArr text, pApprovalStatusArr text, pTransactionCode text,
                               pShowXtrade int)
returns table (nOrderID int, sTransactionCode text, nStatus int, sStatus text, sClientCode text, sAccNo text,
               sCustodianCode text, sSettlementAccNo text, sCustodianCcy text, sBrokerCode text, sExchange text,
               sProductCode text, sSide text, dtTransactionTrade date, dtSettlementTrade date, dtPostTrade date,
               numQuantity numeric, numPrice numeric, numCost numeric, numNetCost numeric, sRef text,
               nContractSize int, nDecimal int, nQuantityDecimal int, nPriceDecimal int, nAmountDecimal int)
language sql as $$
  select o.nOrderID, o.sTransactionCode, o.nStatus, StatusDesc('tblOrder', 'nStatus', o.nStatus), o.sClientCode, o.sAccNo,
         o.sCustodianCode, o.sSettlementAccNo, o.sCustodianCcy, o.sBrokerCode, o.sExchange,
         o.sProductCode, o.sSide, o.dtTransactionTrade, o.dtSettlementTrade, o.dtPostTrade,
         o.numQuantity, o.numPrice, o.numCost, o.numNetCost, o.sRef,
         p.nContractSize, p.nDecimal, p.nQuantityDecimal, p.nPriceDecimal, p.nDecimal
    from TradeOrder o left join Product p on p.sProductCode = o.sProductCode
   where (pID is null or pID = -1 or o.nOrderID = pID)
     and (pFrom is null or coalesce(case pReference when 2 then o.dtSettlementTrade when 3 then o.dtPostTrade
                                                    else o.dtTransactionTrade end >= pFrom, true))
     and (pTo is null or coalesce(case pReference when 2 then o.dtSettlementTrade when 3 then o.dtPostTrade
                                                  else o.dtTransactionTrade end <= pTo, true))
     and (nullif(pExchange, '') is null or o.sExchange = pExchange)
     and (nullif(pDomainCode, '') is null or o.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or o.sClientCode = pClientCode)
     and (nullif(pAccNo, '') is null or o.sAccNo = pAccNo)
     and (nullif(pCustodianCode, '') is null or o.sCustodianCode = pCustodianCode)
     and (nullif(pCustodianCcy, '') is null or o.sCustodianCcy = pCustodianCcy)
     and (nullif(pSettlementAccNo, '') is null or o.sSettlementAccNo = pSettlementAccNo)
     and (nullif(pBrokerCode, '') is null or o.sBrokerCode = pBrokerCode)
     and (nullif(pProductCode, '') is null or o.sProductCode = pProductCode)
     and (pTradingType is null or pTradingType = -1 or o.nTradingType = pTradingType)
     and (nullif(pStatusArr, '') is null or o.nStatus::text = any (string_to_array(pStatusArr, ';')))
     and (nullif(pApprovalStatusArr, '') is null or o.nApprovalStatus::text = any (string_to_array(pApprovalStatusArr, ';')))
     and (nullif(pTransactionCode, '') is null or o.sTransactionCode = pTransactionCode)
     and o.bXtrade = coalesce(pShowXtrade, 0)
   order by o.dtTransactionTrade desc, o.nOrderID desc
$$;

-- cash positions open at pDate
create function spClientCashHoldingGet(pSessionID text, pDate date, pExchange text, pDomainCode text,
                                       pClientCode text, pAccNo text, pCustodianCode text, pCustodianCcy text,
                                       pSettlementAccNo text, pProductCode text)
returns table (sClientCode text, sPartyCode text, sSettlementAccNo text, sCustodianCcy text, sExchange text,
               sProductCode text, numAggQuantity numeric, numAvgCost numeric, numCost numeric,
               nBalanceDecimal int, nAmountDecimal int)
language sql as $$
  select h.sClientCode, h.sPartyCode, h.sSettlementAccNo, h.sCustodianCcy, h.sExchange,
         h.sProductCode, h.numAggQuantity, h.numCost / nullif(h.numAggQuantity, 0), h.numCost,
         p.nQuantityDecimal, p.nDecimal
    from ClientHolding h left join Product p on p.sProductCode = h.sProductCode
   where h.nTradingType = 1
     and h.dtFrom <= coalesce(pDate, current_date) and (h.dtTo is null or h.dtTo > coalesce(pDate, current_date))
     and (nullif(pExchange, '') is null or h.sExchange = pExchange)
     and (nullif(pDomainCode, '') is null or h.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or h.sClientCode = pClientCode)
     and (nullif(pAccNo, '') is null or h.sAccNo = pAccNo)
     and (nullif(pCustodianCode, '') is null or h.sPartyCode = pCustodianCode)
     and (nullif(pCustodianCcy, '') is null or h.sCustodianCcy = pCustodianCcy)
     and (nullif(pSettlementAccNo, '') is null or h.sSettlementAccNo = pSettlementAccNo)
     and (nullif(pProductCode, '') is null or h.sProductCode = pProductCode)
   order by h.sClientCode, h.sProductCode
$$;

-- margin positions open at pDate, one row per position
create function spClientMarginHoldingGet(pSessionID text, pDate date, pExchange text, pDomainCode text,
                                         pClientCode text, pAccNo text, pCustodianCode text, pCustodianCcy text,
                                         pSettlementAccNo text, pProductCode text)
returns table (nID int, sClientCode text, sPartyCode text, sSettlementAccNo text, sCustodianCcy text,
               sBrokerCode text, sExchange text, sProductCode text, sSide text, dtTransactionTrade date,
               dtSettlementTrade date, nContractSize int, numAggQuantity numeric, numPrice numeric,
               nBalanceDecimal int, nAmountDecimal int)
language sql as $$
  select h.nID, h.sClientCode, h.sPartyCode, h.sSettlementAccNo, h.sCustodianCcy,
         h.sBrokerCode, h.sExchange, h.sProductCode, h.sSide, h.dtTransactionTrade,
         h.dtSettlementTrade, p.nContractSize, h.numAggQuantity, h.numPrice,
         p.nQuantityDecimal, p.nDecimal
    from ClientHolding h left join Product p on p.sProductCode = h.sProductCode
   where h.nTradingType = 2
     and h.dtFrom <= coalesce(pDate, current_date) and (h.dtTo is null or h.dtTo > coalesce(pDate, current_date))
     and (nullif(pExchange, '') is null or h.sExchange = pExchange)
     and (nullif(pDomainCode, '') is null or h.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or h.sClientCode = pClientCode)
     and (nullif(pAccNo, '') is null or h.sAccNo = pAccNo)
     and (nullif(pCustodianCode, '') is null or h.sPartyCode = pCustodianCode)
     and (nullif(pCustodianCcy, '') is null or h.sCustodianCcy = pCustodianCcy)
     and (nullif(pSettlementAccNo, '') is null or h.sSettlementAccNo = pSettlementAccNo)
     and (nullif(pProductCode, '') is null or h.sProductCode = pProductCode)
   order by h.dtTransactionTrade, h.nID
$$;

-- dividend instructions; the date pairs bound the registration and the distribution date
create function spInstructionDividendListGet(pSessionID text, pID int, pRegistrationFrom date, pRegistrationTo date,
                                             pDistributionFrom date, pDistributionTo date, pProductCode text)
returns table (nID int, sProductCode text, nType int, sType text, nCategoryType int, sCategoryType text,
               dtRegistrationDate date, dtExDate date, dtLastValuationDate date, dtDistributionDate date,
               dtSettlementDate date, numAmountPerUnit numeric, numUnitPerLot numeric, numLotSize numeric,
               nRemainderHandleType int, sRemainderHandleType text, numExDatePrice numeric,
               numLastValuationPrice numeric, sNarrative text, nBalanceDecimal int, nAmountDecimal int,
               nUnitDecimal int)
language sql as $$
  select d.nID, d.sProductCode, d.nType, TypeDesc('tblInstructionDividend', 'nType', d.nType),
         d.nCategoryType, TypeDesc('tblInstructionDividend', 'nCategoryType', d.nCategoryType),
         d.dtRegistrationDate, d.dtExDate, d.dtLastValuationDate, d.dtDistributionDate,
         d.dtSettlementDate, d.numAmountPerUnit, d.numUnitPerLot, d.numLotSize,
         d.nRemainderHandleType, TypeDesc('tblInstructionDividend', 'nRemainderHandleType', d.nRemainderHandleType),
         d.numExDatePrice,
         d.numLastValuationPrice, d.sNarrative, p.nSubAmtDecimal, p.nPriceDecimal, p.nQuantityDecimal
    from InstructionDividend d join Product p on p.sProductCode = d.sProductCode
   where (pID is null or pID = -1 or d.nID = pID)
     and (pRegistrationFrom is null or d.dtRegistrationDate >= pRegistrationFrom)
     and (pRegistrationTo is null or d.dtRegistrationDate <= pRegistrationTo)
     and (pDistributionFrom is null or d.dtDistributionDate >= pDistributionFrom)
     and (pDistributionTo is null or d.dtDistributionDate <= pDistributionTo)
     and (nullif(pProductCode, '') is null or d.sProductCode = pProductCode)
   order by d.dtDistributionDate desc, d.nID desc
$$;

-- distribution channels; the wildcard filters match part of the code, name or address
create function spDistChannelListGet(pSessionID text, pDistChannelCode text, pWildcardDistChannelCode text,
                                     pWildcardName text, pWildcardAddress text, pStatus int)
returns table (sDistChannelCode text, sName text, sAddress text, nStatus int, sStatus text,
               dtCreate timestamp, sCreateBy text)
language sql as $$
  select c.sDistChannelCode, c.sName, c.sAddress, c.nStatus, StatusDesc('tblDistChannel', 'nStatus', c.nStatus), c.dtCreate, c.sCreateBy
    from DistChannel c
   where (nullif(pDistChannelCode, '') is null or c.sDistChannelCode = pDistChannelCode)
     and (nullif(pWildcardDistChannelCode, '') is null or c.sDistChannelCode ilike '%' || pWildcardDistChannelCode || '%')
     and (nullif(pWildcardName, '') is null or c.sName ilike '%' || pWildcardName || '%')
     and (nullif(pWildcardAddress, '') is null or c.sAddress ilike '%' || pWildcardAddress || '%')
     and (pStatus is null or pStatus = -1 or c.nStatus = pStatus)
   order by 1
$$;

-- trailer fees payable with valuation dates from pFrom to pTo
create function spTrailerFeePayableListGet(pSessionID text, pDistChannelCode text, pProductCode text,
                                           pFrom date, pTo date)
returns table (sDistChannelCode text, sProductCode text, dtValuation date, numEntitledQty numeric,
               nUnitDecimal int, numMarketValue numeric, sCcy text, numAmount numeric, nCcyDecimal int)
language sql as $$
  select t.sDistChannelCode, t.sProductCode, t.dtValuation, t.numEntitledQty,
         p.nQuantityDecimal, t.numMarketValue, t.sCcy, t.numAmount, c.nDecimal
    from TrailerFeePayable t join Product p on p.sProductCode = t.sProductCode
    join Currency c on c.sCcy = t.sCcy
   where (nullif(pDistChannelCode, '') is null or t.sDistChannelCode = pDistChannelCode)
     and (nullif(pProductCode, '') is null or t.sProductCode = pProductCode)
     and (pFrom is null or t.dtValuation >= pFrom)
     and (pTo is null or t.dtValuation <= pTo)
   order by t.dtValuation desc, t.sDistChannelCode, t.sProductCode
$$;

-- closing price of every active product: at pDate, or with pLastTrade 1 the latest before pDate
create function spClosingPriceGet(pDate date, pLastTrade int)
returns table (sProductCode text, dtValuation date, numLast numeric, numIndicativePrice numeric,
               nPriceDecimal int, nDecimal int, numMinChange numeric)
language sql as $$
  select p.sProductCode, cp.dtValuation, cp.numLast, cp.numIndicativePrice, p.nPriceDecimal, p.nDecimal, p.numMinChange
    from Product p
    left join lateral (
      select c.dtValuation, c.numLast, c.numIndicativePrice from ClosingPrice c
       where c.sProductCode = p.sProductCode
         and (case when pLastTrade = 1 then c.dtValuation < pDate else c.dtValuation = pDate end)
       order by c.dtValuation desc limit 1
    ) cp on true
   where p.nStatus = 1
   order by 1
$$;

-- export date of the latest Lynx file imported
create function spLynxLastImportDateGet() returns table (dtLastImportDate date)
language sql as $$ select max(dtExportDate) from LynxImport $$;

create function spLynxClientGet() returns table (sClientCode text, sLynxAccountNo text)
language sql as $$ select sClientCode, sLynxAccountNo from LynxClient order by 1 $$;

-- the rows of the last cash trading import with their messages
create function spImportCashTradingLogGet()
returns table (sMessage text, dtExportDate text, sTransactionType text, sTransactionCode text, sReferenceNumber text,
               dtTransactionDate text, dtEffectiveDate text, dtTradeDate text, dtSettlementDate text,
               sSettlementAccNo text, sClientCode text, sClientName text, sDescription text, sStockCode text,
               sBloombergCode text, sStockName text, sISINCode text, bdQty numeric, bdPrice numeric, sCurrency text,
               bdDebitAmount numeric, bdCreditAmount numeric, bdGrossConsideration numeric, bdBrokerage numeric,
               sFeeName1 text, bdFeeAmt1 numeric, sFeeName2 text, bdFeeAmt2 numeric, sFeeName3 text, bdFeeAmt3 numeric,
               sFeeName4 text, bdFeeAmt4 numeric, sFeeName5 text, bdFeeAmt5 numeric, sFeeName6 text, bdFeeAmt6 numeric,
               sFeeName7 text, bdFeeAmt7 numeric, sFeeName8 text, bdFeeAmt8 numeric, sFeeName9 text, bdFeeAmt9 numeric,
               sSerialNo text, dtModify text, sModify text)
language sql as $$
  select sMessage, dtExportDate, sTransactionType, sTransactionCode, sReferenceNumber,
         dtTransactionDate, dtEffectiveDate, dtTradeDate, dtSettlementDate,
         sSettlementAccNo, sClientCode, sClientName, sDescription, sStockCode,
         sBloombergCode, sStockName, sISINCode, bdQty, bdPrice, sCurrency,
         bdDebitAmount, bdCreditAmount, bdGrossConsideration, bdBrokerage,
         sFeeName1, bdFeeAmt1, sFeeName2, bdFeeAmt2, sFeeName3, bdFeeAmt3,
         sFeeName4, bdFeeAmt4, sFeeName5, bdFeeAmt5, sFeeName6, bdFeeAmt6,
         sFeeName7, bdFeeAmt7, sFeeName8, bdFeeAmt8, sFeeName9, bdFeeAmt9,
         sSerialNo, to_char(dtModify, 'YYYY-MM-DD HH24:MI:SS'), sModify
    from ImportCashTradingLog order by nID
$$;

-- the day-end step (DayEndStep) of the session's branch; with no session, of the first branch
create function spDayEndStepCheck(pMLDE text) returns int
language sql as $$
  select d.nDayEndStep from DayEndStatus d
   where pMLDE is null or d.nBranchCode = (select s.nBranchCode from Sessions s where s.sSessionID = pMLDE)
   order by d.nBranchCode limit 1
$$;

-- external parties that have field maps matching the filters
create function spClientExternalPartyListGet(pDomainCode text, pDomainCodeDesc text, pTable text, pTableDesc text,
                                             pColumn text, pColumnDesc text, pSubKey1 text, pSubKey1Desc text)
returns table (sDomainCode text, sDomainCodeDesc text)
language sql as $$
  select distinct e.sDomainCode, e.sDomainCodeDesc
    from ClientExternalParty e join ClientExternalFieldMap m on m.sDomainCode = e.sDomainCode
   where (nullif(pDomainCode, '') is null or e.sDomainCode = pDomainCode)
     and (nullif(pDomainCodeDesc, '') is null or e.sDomainCodeDesc = pDomainCodeDesc)
     and (nullif(pTable, '') is null or m.sTable = pTable)
     and (nullif(pTableDesc, '') is null or m.sTableDesc = pTableDesc)
     and (nullif(pColumn, '') is null or m.sColumn = pColumn)
     and (nullif(pColumnDesc, '') is null or m.sColumnDesc = pColumnDesc)
     and (nullif(pSubKey1, '') is null or m.sSubKey1 = pSubKey1)
     and (nullif(pSubKey1Desc, '') is null or m.sSubKey1Desc = pSubKey1Desc)
   order by 1
$$;

-- field maps of the external parties, in column order
create function spClientExternalFieldMapListGet(pDomainCode text, pDomainCodeDesc text, pTable text, pTableDesc text,
                                                pColumn text, pColumnDesc text, pSubKey1 text, pSubKey1Desc text)
returns table (sDomainCode text, sDomainCodeDesc text, sTable text, sTableDesc text, sColumn text, sColumnDesc text,
               sSubKey1 text, sSubKey1Desc text, sFile text, sSheet text, sField text, sColumnType text,
               nColumnDecimal int, sColumnDateFormat text, bInternal boolean, bNullable boolean, sDefault text)
language sql as $$
  select m.sDomainCode, e.sDomainCodeDesc, m.sTable, m.sTableDesc, m.sColumn, m.sColumnDesc,
         m.sSubKey1, m.sSubKey1Desc, m.sFile, m.sSheet, m.sField, m.sColumnType,
         m.nColumnDecimal, m.sColumnDateFormat, m.bInternal, m.bNullable, m.sDefault
    from ClientExternalFieldMap m join ClientExternalParty e on e.sDomainCode = m.sDomainCode
   where (nullif(pDomainCode, '') is null or m.sDomainCode = pDomainCode)
     and (nullif(pDomainCodeDesc, '') is null or e.sDomainCodeDesc = pDomainCodeDesc)
     and (nullif(pTable, '') is null or m.sTable = pTable)
     and (nullif(pTableDesc, '') is null or m.sTableDesc = pTableDesc)
     and (nullif(pColumn, '') is null or m.sColumn = pColumn)
     and (nullif(pColumnDesc, '') is null or m.sColumnDesc = pColumnDesc)
     and (nullif(pSubKey1, '') is null or m.sSubKey1 = pSubKey1)
     and (nullif(pSubKey1Desc, '') is null or m.sSubKey1Desc = pSubKey1Desc)
   order by m.sDomainCode, m.sTable, m.nSort, m.sColumn
$$;

-- External Portfolio > Account Management: one external party (a custodian whose statement files
-- are imported) with its field maps for the four grids, the statement tables those maps name and
-- the external-to-internal account mapping.

-- cash balances of a statement, one row per external account on a statement date
create table tblClientExternalBalance (
  sDomainCode text references ClientExternalParty,
  dtDate date,                      -- statement date (the date the file was imported for)
  sClientCode text,                 -- the client's code at the external party
  sAccNo text,
  sCcy text,
  numBalance numeric,
  primary key (sDomainCode, dtDate, sClientCode, sAccNo)
);
-- holdings of a statement, one row per product of an external client on a statement date
create table tblClientExternalHolding (
  sDomainCode text references ClientExternalParty,
  dtDate date,
  sClientCode text,
  sProductCode text,
  sProductName text,
  sCcy text,
  numQty numeric,
  numPrice numeric,
  numMarketValue numeric,
  primary key (sDomainCode, dtDate, sClientCode, sProductCode)
);
-- cash movements of a statement
create table tblClientExternalCashTrans (
  nID serial primary key,
  sDomainCode text references ClientExternalParty,
  dtDate date,
  sClientCode text,
  sAccNo text,
  dtValueDate date,
  sDescription text,
  sCcy text,
  numAmount numeric
);
-- trades of a statement
create table tblClientExternalInvestmentTrans (
  nID serial primary key,
  sDomainCode text references ClientExternalParty,
  dtDate date,
  sClientCode text,
  dtTradeDate date,
  sTransType text,
  sProductCode text,
  sCcy text,
  numQty numeric,
  numPrice numeric,
  numAmount numeric
);
-- the internal client an external party's client code belongs to
create table ClientExternalAccountMapping (
  sDomainCode text references ClientExternalParty,
  sExternalClientCode text,
  sInternalClientCode text references Client,
  dtModify timestamp not null default now(),
  sModify text,
  primary key (sDomainCode, sExternalClientCode)
);

-- seed: one custodian and how the columns of its four statement files (CSV; sSheet for the Excel
-- form) map to the table columns. sColumnType names the file's type as the import converts it
-- (varchar/nvarchar, numeric, int, smalldatetime with sColumnDateFormat, a Java date pattern).
-- File columns are not nullable, so the import requires their header (sField). The party and
-- statement date are not in the files: they are filled on import from the screen's party
-- (Input.PartyCode, which gives the party's description) and date (Input.Date); the date is
-- internal, so its grid column is hidden.
insert into ClientExternalParty values ('GCUST', 'Global Custodian');
insert into ClientExternalFieldMap (sDomainCode, sTable, sTableDesc, sFile, sSheet, nSort, sColumn, sColumnDesc,
                                    sField, sColumnType, nColumnDecimal, sColumnDateFormat, bInternal, bNullable, sDefault)
select 'GCUST', t.sTable, t.sTableDesc, t.sFile, t.sSheet, c.nSort, c.sColumn, c.sColumnDesc,
       c.sField, c.sColumnType, c.nColumnDecimal, c.sColumnDateFormat, c.bInternal, false, c.sDefault
  from (values ('tblClientExternalBalance', 'Balance', 'balance.csv', 'Balance'),
               ('tblClientExternalHolding', 'Holding', 'holding.csv', 'Holding'),
               ('tblClientExternalCashTrans', 'Cash Transaction', 'cash_transaction.csv', 'Cash Transaction'),
               ('tblClientExternalInvestmentTrans', 'Investment Transaction', 'investment_transaction.csv',
                'Investment Transaction')) t (sTable, sTableDesc, sFile, sSheet)
  join (values
   ('tblClientExternalBalance', 1, 'sDomainCodeDesc', 'Party', null, 'nvarchar', null, null, false, 'Input.PartyCode'),
   ('tblClientExternalBalance', 2, 'dtDate', 'Statement Date', null, 'smalldatetime', null, 'yyyy-MM-dd', true, 'Input.Date'),
   ('tblClientExternalBalance', 3, 'sClientCode', 'Client Code', 'Client No', 'varchar', null, null, false, null),
   ('tblClientExternalBalance', 4, 'sAccNo', 'Account No', 'Account No', 'varchar', null, null, false, null),
   ('tblClientExternalBalance', 5, 'sCcy', 'Currency', 'Currency', 'varchar', null, null, false, null),
   ('tblClientExternalBalance', 6, 'numBalance', 'Balance', 'Ledger Balance', 'numeric', 2, null, false, null),

   ('tblClientExternalHolding', 1, 'sDomainCodeDesc', 'Party', null, 'nvarchar', null, null, false, 'Input.PartyCode'),
   ('tblClientExternalHolding', 2, 'dtDate', 'Statement Date', null, 'smalldatetime', null, 'yyyy-MM-dd', true, 'Input.Date'),
   ('tblClientExternalHolding', 3, 'sClientCode', 'Client Code', 'Client No', 'varchar', null, null, false, null),
   ('tblClientExternalHolding', 4, 'sProductCode', 'Product Code', 'Security Code', 'varchar', null, null, false, null),
   ('tblClientExternalHolding', 5, 'sProductName', 'Product Name', 'Security Name', 'nvarchar', null, null, false, null),
   ('tblClientExternalHolding', 6, 'sCcy', 'Currency', 'Currency', 'varchar', null, null, false, null),
   ('tblClientExternalHolding', 7, 'numQty', 'Quantity', 'Quantity', 'numeric', 4, null, false, null),
   ('tblClientExternalHolding', 8, 'numPrice', 'Price', 'Price', 'numeric', 6, null, false, null),
   ('tblClientExternalHolding', 9, 'numMarketValue', 'Market Value', 'Market Value', 'numeric', 2, null, false, null),

   ('tblClientExternalCashTrans', 1, 'sDomainCodeDesc', 'Party', null, 'nvarchar', null, null, false, 'Input.PartyCode'),
   ('tblClientExternalCashTrans', 2, 'dtDate', 'Statement Date', null, 'smalldatetime', null, 'yyyy-MM-dd', true, 'Input.Date'),
   ('tblClientExternalCashTrans', 3, 'sClientCode', 'Client Code', 'Client No', 'varchar', null, null, false, null),
   ('tblClientExternalCashTrans', 4, 'sAccNo', 'Account No', 'Account No', 'varchar', null, null, false, null),
   ('tblClientExternalCashTrans', 5, 'dtValueDate', 'Value Date', 'Value Date', 'smalldatetime', null, 'dd/MM/yyyy', false, null),
   ('tblClientExternalCashTrans', 6, 'sDescription', 'Description', 'Narrative', 'nvarchar', null, null, false, null),
   ('tblClientExternalCashTrans', 7, 'sCcy', 'Currency', 'Currency', 'varchar', null, null, false, null),
   ('tblClientExternalCashTrans', 8, 'numAmount', 'Amount', 'Amount', 'numeric', 2, null, false, null),

   ('tblClientExternalInvestmentTrans', 1, 'sDomainCodeDesc', 'Party', null, 'nvarchar', null, null, false, 'Input.PartyCode'),
   ('tblClientExternalInvestmentTrans', 2, 'dtDate', 'Statement Date', null, 'smalldatetime', null, 'yyyy-MM-dd', true, 'Input.Date'),
   ('tblClientExternalInvestmentTrans', 3, 'sClientCode', 'Client Code', 'Client No', 'varchar', null, null, false, null),
   ('tblClientExternalInvestmentTrans', 4, 'dtTradeDate', 'Trade Date', 'Trade Date', 'smalldatetime', null, 'dd/MM/yyyy', false, null),
   ('tblClientExternalInvestmentTrans', 5, 'sTransType', 'Transaction Type', 'Transaction Type', 'varchar', null, null, false, null),
   ('tblClientExternalInvestmentTrans', 6, 'sProductCode', 'Product Code', 'Security Code', 'varchar', null, null, false, null),
   ('tblClientExternalInvestmentTrans', 7, 'sCcy', 'Currency', 'Currency', 'varchar', null, null, false, null),
   ('tblClientExternalInvestmentTrans', 8, 'numQty', 'Quantity', 'Quantity', 'numeric', 4, null, false, null),
   ('tblClientExternalInvestmentTrans', 9, 'numPrice', 'Price', 'Price', 'numeric', 6, null, false, null),
   ('tblClientExternalInvestmentTrans', 10, 'numAmount', 'Net Amount', 'Net Amount', 'numeric', 2, null, false, null)
  ) c (sTable, nSort, sColumn, sColumnDesc, sField, sColumnType, nColumnDecimal, sColumnDateFormat, bInternal, sDefault)
    on c.sTable = t.sTable;

-- rows of one statement table (pTable, a field-map sTable) of the external parties: by external
-- party and client code, or by the internal client they are mapped to and its domain; pSubKey1 has
-- no column to filter. The result columns are quoted because ExternalPortfolio.setData matches
-- them against the field maps' sColumn with case; a table leaves the others' columns null.
create function spClientExternalEquityListGet(pInternalDomainCode text, pInternalClientCode text,
                                              pExternalDomainCode text, pExternalClientCode text, pDate date,
                                              pTable text, pSubKey1 text)
returns table ("sTable" text, "sDomainCode" text, "sDomainCodeDesc" text, "dtDate" date, "sClientCode" text,
               "sAccNo" text, "sProductCode" text, "sProductName" text, "sTransType" text, "dtTradeDate" date,
               "dtValueDate" date, "sDescription" text, "sCcy" text, "numQty" numeric, "numPrice" numeric,
               "numBalance" numeric, "numMarketValue" numeric, "numAmount" numeric)
language sql as $$
  with r as (
    select 'tblClientExternalBalance' as sTable, sDomainCode, dtDate, sClientCode, sAccNo,
           null::text as sProductCode, null::text as sProductName, null::text as sTransType,
           null::date as dtTradeDate, null::date as dtValueDate, null::text as sDescription, sCcy,
           null::numeric as numQty, null::numeric as numPrice, numBalance, null::numeric as numMarketValue,
           null::numeric as numAmount, null::int as nID
      from tblClientExternalBalance
    union all
    select 'tblClientExternalHolding', sDomainCode, dtDate, sClientCode, null, sProductCode, sProductName, null,
           null, null, null, sCcy, numQty, numPrice, null, numMarketValue, null, null
      from tblClientExternalHolding
    union all
    select 'tblClientExternalCashTrans', sDomainCode, dtDate, sClientCode, sAccNo, null, null, null,
           null, dtValueDate, sDescription, sCcy, null, null, null, null, numAmount, nID
      from tblClientExternalCashTrans
    union all
    select 'tblClientExternalInvestmentTrans', sDomainCode, dtDate, sClientCode, null, sProductCode, null, sTransType,
           dtTradeDate, null, null, sCcy, numQty, numPrice, null, null, numAmount, nID
      from tblClientExternalInvestmentTrans
  )
  select r.sTable, r.sDomainCode, e.sDomainCodeDesc, r.dtDate, r.sClientCode,
         r.sAccNo, r.sProductCode, r.sProductName, r.sTransType, r.dtTradeDate,
         r.dtValueDate, r.sDescription, r.sCcy, r.numQty, r.numPrice,
         r.numBalance, r.numMarketValue, r.numAmount
    from r join ClientExternalParty e on e.sDomainCode = r.sDomainCode
    left join ClientExternalAccountMapping m on m.sDomainCode = r.sDomainCode and m.sExternalClientCode = r.sClientCode
    left join Client c on c.sClientCode = m.sInternalClientCode
   where (nullif(pTable, '') is null or lower(r.sTable) = lower(pTable))
     and (nullif(pExternalDomainCode, '') is null or r.sDomainCode = pExternalDomainCode)
     and (nullif(pExternalClientCode, '') is null or r.sClientCode = pExternalClientCode)
     and (pDate is null or r.dtDate = pDate)
     and (nullif(pInternalClientCode, '') is null or m.sInternalClientCode = pInternalClientCode)
     and (nullif(pInternalDomainCode, '') is null or c.sDomainCode = pInternalDomainCode)
   order by r.sDomainCode, r.dtDate, r.sClientCode, r.sAccNo, r.sProductCode, r.dtTradeDate, r.dtValueDate, r.nID
$$;

-- the client codes of an external party (those in its statements or already mapped) and the
-- internal client each is mapped to (null while unmapped)
create function spClientExternalAccountMappingListGet(pDomainCode text)
returns table (sDomainCode text, sDomainCodeDesc text, sExternalClientCode text, sInternalClientCode text)
language sql as $$
  with a as (
    select sDomainCode, sClientCode from tblClientExternalBalance
    union select sDomainCode, sClientCode from tblClientExternalHolding
    union select sDomainCode, sClientCode from tblClientExternalCashTrans
    union select sDomainCode, sClientCode from tblClientExternalInvestmentTrans
    union select sDomainCode, sExternalClientCode from ClientExternalAccountMapping
  )
  select a.sDomainCode, e.sDomainCodeDesc, a.sClientCode, m.sInternalClientCode
    from a join ClientExternalParty e on e.sDomainCode = a.sDomainCode
    left join ClientExternalAccountMapping m on m.sDomainCode = a.sDomainCode and m.sExternalClientCode = a.sClientCode
   where nullif(pDomainCode, '') is null or a.sDomainCode = pDomainCode
   order by a.sDomainCode, a.sClientCode
$$;

-- Tickets the report server stand-in answers at reportHost/?ticket=CODE: a report URI
-- (spTicketAdd) or a file kept under the application server's files folder (document tickets)
create table Ticket (
  sTicketCode text primary key,
  sUserName text,
  sUri text,
  sFilePath text,
  nApplicationID int,
  dtExpiry timestamp not null
);

-- a login ID made from the given initials that no user, agent (type 3) or client (type 2) holds:
-- the initials themselves when free, else the initials followed by the first free number
create function spRandomLoginIDGet(pType int, pLoginID text) returns table (sLoginID text)
language sql as $$
  select c from (select pLoginID as c, 0 as n union all select pLoginID || g, g from generate_series(1, 9999) g) t
   where not exists (select 1 from Users u where lower(u.sLogin) = lower(t.c))
     and not exists (select 1 from Agent a where lower(a.sLoginID) = lower(t.c))
     and not exists (select 1 from Client cl where lower(cl.sLoginID) = lower(t.c))
   order by n limit 1
$$;

-- Trade > Cash Trading and Margin Trading (PanelTrade, PanelConfirmationManageCommon/Fund/Stock,
-- TradeComponentFactory, the pending order dialogs, Batch Edit and Patch Post Date), Trade > Import
-- Lynx Data (PanelLynx) and Trade > Trade Import (PanelTradeImport_MPHK): orders in TradeOrder, the
-- positions they make in ClientHolding.
-- An order's status: 1 confirmed (it counts in the holdings), 5 waiting for its price, 6 waiting for
-- its dates; pending orders count once they are proceeded.
alter table TradeOrder
  add column nSide int,                 -- 0 buy, 1 sell
  add column nHoldingOrderID int,       -- margin: the opening order a closing order settles
  add column nContractSize int,
  add column numTransactionLevy numeric, add column numTradingFee numeric, add column numStampDuty numeric,
  add column numBrokerage numeric, add column numSecFee numeric, add column numOtherFee numeric,
  add column numComm numeric, add column numPL numeric, add column numRebate numeric,
  add column dtCreateTrade date,
  add column dtCreate timestamp not null default now(),
  add column sCreateBy text;
-- margin: the opening order of the position
alter table ClientHolding add column nOrderID int;

insert into Status (sTable, sColumn, nStatus, sCode, sDescription, nSort) values
('tblOrder', 'nStatus', 1, 'Confirmed', 'Confirmed', 1), ('tblOrder', 'nStatus', 5, 'Pending Price', 'Pending Price', 5),
('tblOrder', 'nStatus', 6, 'Pending Date', 'Pending Date', 6)
on conflict do nothing;

-- the trade date of the session's branch and the session's login
create function OrderTradeDate(pSessionID text) returns date
language sql as $$
  select coalesce((select b.dtTradeDate from Sessions s join Branch b on b.nBranchCode = s.nBranchCode
                    where s.sSessionID = pSessionID), current_date)
$$;
create function OrderSessionLogin(pSessionID text) returns text
language sql as $$ select u.sLogin from Sessions s join Users u on u.nUserID = s.nUserID where s.sSessionID = pSessionID $$;

-- item i (from 1) of a list the client joins as ';a;b;c;' (NULL when empty)
create function OrderListItem(pList text, i int) returns text
language sql immutable as $$ select nullif(split_part(substr(pList, 2), ';', i), '') $$;
-- the number of items of such a list (a trailing ';' closes the last one)
create function OrderListCount(pList text) returns int
language sql immutable as $$
  select coalesce(array_length(string_to_array(regexp_replace(substr(pList, 2), ';$', ''), ';'), 1), 0)
$$;
-- the order IDs of a list such as ';7;9' or '7;9' (-1 and empty items skipped)
create function OrderIDs(pList text) returns setof int
language sql immutable as $$
  select x::int from unnest(string_to_array(pList, ';')) x where x ~ '^[0-9]+$'
$$;

-- what a client holds of a product on a cash account in the confirmed orders (buys less sells)
create function OrderCashHeld(pClientCode text, pSettlementAccNo text, pProductCode text, pExceptID int)
returns numeric
language sql as $$
  select coalesce(sum(case when o.nSide = 0 then o.numQuantity else -o.numQuantity end), 0)
    from TradeOrder o
   where o.nTradingType = 1 and o.nStatus = 1 and o.sClientCode = pClientCode
     and o.sSettlementAccNo is not distinct from pSettlementAccNo and o.sProductCode = pProductCode
     and o.nOrderID <> coalesce(pExceptID, -1)
$$;

-- the holdings of a client in a product, made again from the confirmed orders: cash positions per
-- account, one row per date the quantity changed (average cost of the buys); margin positions, one
-- per opening order, less what its closing orders settled
create function OrderHoldingRebuild(pClientCode text, pProductCode text) returns void
language plpgsql as $$
begin
  delete from ClientHolding where sClientCode = pClientCode and sProductCode = pProductCode;
  insert into ClientHolding (nTradingType, sDomainCode, sClientCode, sAccNo, sPartyCode, sSettlementAccNo,
                             sCustodianCcy, sBrokerCode, sExchange, sProductCode, sSide, dtTransactionTrade,
                             numAggQuantity, numPrice, numCost, dtFrom, dtTo)
  select 1, t.sDomainCode, t.sClientCode, t.sAccNo, t.sCustodianCode, t.sSettlementAccNo, t.sCustodianCcy,
         null, t.sExchange, t.sProductCode, 'Buy', t.dtFirst, t.numQty, t.numBuyCost / nullif(t.numBuyQty, 0),
         t.numQty * t.numBuyCost / nullif(t.numBuyQty, 0), t.dtFrom, t.dtTo
    from (select g.*, lead(g.dtFrom) over w as dtTo,
                 sum(g.numDayQty) over (w rows unbounded preceding) as numQty,
                 sum(g.numDayBuyQty) over (w rows unbounded preceding) as numBuyQty,
                 sum(g.numDayBuyCost) over (w rows unbounded preceding) as numBuyCost,
                 min(g.dtFrom) over (partition by g.sAccNo, g.sCustodianCode, g.sSettlementAccNo, g.sCustodianCcy) as dtFirst
            from (select max(o.sDomainCode) as sDomainCode, o.sClientCode, o.sAccNo, o.sCustodianCode,
                         o.sSettlementAccNo, o.sCustodianCcy, max(o.sExchange) as sExchange, o.sProductCode,
                         o.dtTransactionTrade as dtFrom,
                         sum(case when o.nSide = 0 then o.numQuantity else -o.numQuantity end) as numDayQty,
                         sum(case when o.nSide = 0 then o.numQuantity else 0 end) as numDayBuyQty,
                         sum(case when o.nSide = 0 then coalesce(o.numCost, o.numQuantity * o.numPrice) else 0 end) as numDayBuyCost
                    from TradeOrder o
                   where o.nTradingType = 1 and o.nStatus = 1 and o.sClientCode = pClientCode and o.sProductCode = pProductCode
                   group by o.sClientCode, o.sAccNo, o.sCustodianCode, o.sSettlementAccNo, o.sCustodianCcy,
                            o.sProductCode, o.dtTransactionTrade) g
          window w as (partition by g.sAccNo, g.sCustodianCode, g.sSettlementAccNo, g.sCustodianCcy order by g.dtFrom)) t
   where t.numQty <> 0;
  insert into ClientHolding (nTradingType, sDomainCode, sClientCode, sAccNo, sPartyCode, sSettlementAccNo,
                             sCustodianCcy, sBrokerCode, sExchange, sProductCode, sSide, dtTransactionTrade,
                             dtSettlementTrade, numAggQuantity, numPrice, numCost, dtFrom, dtTo, nOrderID)
  select 2, o.sDomainCode, o.sClientCode, o.sAccNo, o.sCustodianCode, o.sSettlementAccNo, o.sCustodianCcy,
         o.sBrokerCode, o.sExchange, o.sProductCode, o.sSide, o.dtTransactionTrade, o.dtSettlementTrade,
         o.numQuantity - coalesce(c.numClosed, 0), o.numPrice,
         (o.numQuantity - coalesce(c.numClosed, 0)) * o.numPrice, o.dtTransactionTrade,
         case when o.numQuantity - coalesce(c.numClosed, 0) = 0 then c.dtLast end, o.nOrderID
    from TradeOrder o
    left join (select nHoldingOrderID, sum(numQuantity) as numClosed, max(dtTransactionTrade) as dtLast
                 from TradeOrder where nStatus = 1 and nHoldingOrderID is not null group by nHoldingOrderID) c
           on c.nHoldingOrderID = o.nOrderID
   where o.nTradingType = 2 and o.nStatus = 1 and o.nHoldingOrderID is null
     and o.sClientCode = pClientCode and o.sProductCode = pProductCode;
end $$;

-- Trade > Add: clients (pType 1), their custodians (2), currencies (3) and settlement accounts (4,
-- with the balance the transaction tables give: none here) with a party, or their banks (5); each
-- level takes the filters of the levels before it
create function spOrderAccountListGet(pSessionID text, pBranchCode int, pDomainCode text, pClientCode text,
                                      pPartyCode text, pCcy text, pSettlementAccNo text, pAccNo text, pType int)
returns table (sCode text, sDescription text, numBalance numeric, nBalanceDecimal int)
language sql as $$
  select distinct case pType when 1 then a.sClientCode when 2 then a.sPartyCode when 5 then a.sPartyCode
                             when 3 then a.sPartyCcy else a.sSettlementAccNo end,
         case pType when 1 then coalesce(c.sApplicantName, c.sCorpName) when 2 then p.sPartyName
                    when 5 then p.sPartyName when 3 then cur.sDescription else a.sAccNo end,
         null::numeric, case when pType = 4 then coalesce(cur.nDecimal, 2) end
    from ClientPartyAcc a
    join Client c on c.sClientCode = a.sClientCode
    join Party p on p.sPartyCode = a.sPartyCode
    left join Currency cur on cur.sCcy = a.sPartyCcy
   where c.nStatus = 1 and p.bAllowTrade
     and (pBranchCode is null or pBranchCode = -1 or c.nBranchCode = pBranchCode)
     and (nullif(pDomainCode, '') is null or c.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or a.sClientCode = pClientCode)
     and (nullif(pPartyCode, '') is null or a.sPartyCode = pPartyCode)
     and (nullif(pCcy, '') is null or a.sPartyCcy = pCcy)
     and (nullif(pSettlementAccNo, '') is null or a.sSettlementAccNo = pSettlementAccNo)
     and (nullif(pAccNo, '') is null or a.sAccNo = pAccNo)
     and (pType <> 5 or p.nType = 1)
   order by 1
$$;

-- Trade > Add: brokers (pType 1), exchanges (2), the products a settlement account may trade (3)
-- and the details of one product (5)
create function spOrderProductListGet(pSessionID text, pBrokerCode text, pExchange text, pProductCode text,
                                      pDomainCode text, pClientCode text, pAccNo text, pPartyCode text,
                                      pPartyCcy text, pSettlementAccNo text, pProductType int, pType int)
returns table (sCode text, sDescription text, nContractSize int, nDecimal int, nQuantityDecimal int,
               nPriceDecimal int, nSettlementDeferDay int, numSubscriptionFeeRate numeric,
               nSubscriptionFeeType int, sTransactionLevy text, sTradingFee text, sStampDuty text,
               numTransactionLevy numeric, numTradingFee numeric, numStampDuty numeric)
language sql as $$
  select b.sPartyCode, b.sPartyName, null::int, null::int, null::int, null::int, null::int, null::numeric,
         null::int, null, null, null, null::numeric, null::numeric, null::numeric
    from Party b
   where pType = 1 and b.nType = 3 and b.bAllowTrade and (nullif(pBrokerCode, '') is null or b.sPartyCode = pBrokerCode)
  union all
  select e.sExchange, e.sDescription, null, null, null, null, null, null, null, null, null, null, null, null, null
    from Exchange e
   where pType = 2 and (nullif(pExchange, '') is null or e.sExchange = pExchange)
  union all
  select p.sProductCode, p.sDescription, coalesce(p.nContractSize, 1), p.nDecimal, p.nQuantityDecimal,
         p.nPriceDecimal, coalesce(p.nSettlementDeferDay, 0), p.numSubscriptionFeeRate, p.nSubscriptionFeeType,
         null, null, null, null, null, null
    from Product p
   where pType in (3, 5) and p.nStatus = 1
     and (nullif(pProductCode, '') is null or p.sProductCode = pProductCode)
     and (pType = 5 or (
              (nullif(pExchange, '') is null or p.sExchange = pExchange)
          and (pProductType is null or pProductType = -1 or p.nType = pProductType)
          and (nullif(pPartyCcy, '') is null or p.sCcy is null or p.sCcy = pPartyCcy)
          and not exists (select 1 from ClientPartyAcc a
                           where a.bProductRestrict and a.sClientCode = pClientCode
                             and a.sSettlementAccNo = pSettlementAccNo and a.sPartyCode = pPartyCode
                             and not exists (select 1 from ClientPartyProduct cp
                                              where cp.sAccNo = a.sAccNo and cp.sProductCode = p.sProductCode))))
  order by 1
$$;

-- Trade > Add, before the order goes: whether the product is authorized, whether the client is a
-- professional investor, and how many clients (other than this one; professional ones) hold it now
create function spProductHoldingGet(pProductCode text, pClientCode text, pDomainCode text)
returns table (bAuthorized boolean, bPIClient boolean, nNonPISubscriberAlert int, nNonPISubscriberCap int,
               nSubscriberCount int, nPISubscriberCount int, nOtherSubscriberCount int, nOtherPISubscriberCount int)
language sql as $$
  with h as (select distinct h.sClientCode, c.bPI from ClientHolding h join Client c on c.sClientCode = h.sClientCode
              where h.sProductCode = pProductCode and h.numAggQuantity > 0
                and h.dtFrom <= current_date and (h.dtTo is null or h.dtTo > current_date))
  select p.bAuthorized, coalesce((select c.bPI from Client c where c.sClientCode = pClientCode), false),
         p.nNonPISubscriberAlert, p.nNonPISubscriberCap,
         (select count(*)::int from h), (select count(*)::int from h where h.bPI),
         (select count(*)::int from h where h.sClientCode <> pClientCode),
         (select count(*)::int from h where h.sClientCode <> pClientCode and h.bPI)
    from Product p where p.sProductCode = pProductCode
$$;

-- Trade > Add (and Close of a margin position, pHoldingID): enters an order on the client's
-- settlement account. Without dates it waits for them (6), without price or quantity for the
-- price (5), else it is confirmed (1) and the holdings follow. A cash sell may not exceed what
-- the account holds, a close not what is left of the position.
create function spOrderCompose(pSessionID text, pHoldingID int, pDomainCode text, pClientCode text, pAccNo text,
                               pCustodianCode text, pCustodianCcy text, pSettlementAccNo text, pBrokerCode text,
                               pProductCode text, pSide int, pTransaction date, pSettlement date, pContractSize int,
                               pQuantity numeric, pPrice numeric, pTransactionLevy numeric, pTradingFee numeric,
                               pStampDuty numeric, pBrokerage numeric, pSecFee numeric, pOtherFee numeric,
                               pComm numeric, pPL numeric, pRebate numeric, pGrossAmount numeric, pRef text,
                               pOverride int)
returns table (nResult int, sResult text, nOrderID int)
language plpgsql as $$
declare
  p Product;
  a ClientPartyAcc;
  h ClientHolding;
  vStatus int;
  vTradingType int;
  numGross numeric;
  numFee numeric;
  numHeld numeric;
  vID int;
begin
  select * into p from Product where sProductCode = pProductCode;
  if not found then
    return query select 0, 'Product ' || coalesce(pProductCode, '') || ' is not found', null::int; return;
  end if;
  select * into a from ClientPartyAcc c
   where c.sClientCode = pClientCode and c.sPartyCode = pCustodianCode and c.sPartyCcy is not distinct from pCustodianCcy
     and c.sSettlementAccNo is not distinct from pSettlementAccNo and (nullif(pAccNo, '') is null or c.sAccNo = pAccNo)
   limit 1;
  if not found then
    return query select 0, 'Client ' || coalesce(pClientCode, '') || ' has no settlement account '
                          || coalesce(pSettlementAccNo, '') || ' with ' || coalesce(pCustodianCode, ''), null::int;
    return;
  end if;
  if pSide is null or pSide not in (0, 1) then
    return query select 0, 'Please choose the side', null::int; return;
  end if;
  if pQuantity is not null and pQuantity <= 0 then
    return query select 0, 'Quantity must be greater than zero', null::int; return;
  end if;
  vTradingType := coalesce(p.nTradingType, 1);
  vStatus := case when pTransaction is null or pSettlement is null then 6
                  when pPrice is null or pQuantity is null then 5 else 1 end;
  if pHoldingID is not null and pHoldingID <> -1 then
    select * into h from ClientHolding where ClientHolding.nID = pHoldingID and ClientHolding.nTradingType = 2;
    if not found then
      return query select 0, 'Position #' || pHoldingID || ' is not found', null::int; return;
    end if;
    if pQuantity > h.numAggQuantity then
      return query select 0, 'Quantity ' || pQuantity || ' exceeds the open position of ' || h.numAggQuantity, null::int;
      return;
    end if;
    vTradingType := 2;
  elsif vTradingType = 1 and pSide = 1 and vStatus = 1 then
    numHeld := OrderCashHeld(pClientCode, pSettlementAccNo, pProductCode, null);
    if pQuantity > numHeld then
      return query select 0, 'Sell quantity ' || pQuantity || ' exceeds the holding of ' || numHeld || ' ' || pProductCode
                            || ' on ' || pSettlementAccNo, null::int;
      return;
    end if;
  end if;
  numGross := coalesce(pGrossAmount, pQuantity * pPrice * coalesce(nullif(pContractSize, 0), 1));
  numFee := coalesce(pTransactionLevy, 0) + coalesce(pTradingFee, 0) + coalesce(pStampDuty, 0) + coalesce(pBrokerage, 0)
          + coalesce(pSecFee, 0) + coalesce(pOtherFee, 0) + coalesce(pComm, 0) - coalesce(pRebate, 0);
  insert into TradeOrder (nStatus, sDomainCode, sClientCode, sAccNo, sCustodianCode, sSettlementAccNo, sCustodianCcy,
                          sBrokerCode, sExchange, sProductCode, nTradingType, nSide, sSide, nHoldingOrderID,
                          dtTransactionTrade, dtSettlementTrade, dtPostTrade, nContractSize, numQuantity, numPrice,
                          numCost, numNetCost, numTransactionLevy, numTradingFee, numStampDuty, numBrokerage,
                          numSecFee, numOtherFee, numComm, numPL, numRebate, dtCreateTrade, sCreateBy)
  values (vStatus, coalesce(pDomainCode, (select sDomainCode from Client where sClientCode = pClientCode)), pClientCode,
          a.sAccNo, pCustodianCode, pSettlementAccNo, pCustodianCcy, pBrokerCode, p.sExchange, pProductCode, vTradingType,
          pSide, case pSide when 0 then 'Buy' else 'Sell' end, h.nOrderID, pTransaction, pSettlement,
          case when vStatus = 1 then OrderTradeDate(pSessionID) end, coalesce(pContractSize, p.nContractSize), pQuantity,
          pPrice, numGross, case when pSide = 0 then numGross + numFee else numGross - numFee end, pTransactionLevy,
          pTradingFee, pStampDuty, pBrokerage, pSecFee, pOtherFee, pComm, pPL, pRebate, OrderTradeDate(pSessionID),
          OrderSessionLogin(pSessionID))
  returning TradeOrder.nOrderID into vID;
  update TradeOrder set sTransactionCode = coalesce(pRef, '') || lpad(vID::text, 6, '0') where TradeOrder.nOrderID = vID;
  if vStatus = 1 then
    perform OrderHoldingRebuild(pClientCode, pProductCode);
  end if;
  return query select 1, 'Order #' || vID || ' is added', vID;
end $$;

-- Close of a margin position: the position and the client's branch
create function spClientMarginHoldingDetailGet(pID int)
returns table (nID int, nBranchCode int, sClientCode text, sPartyCode text, sSettlementAccNo text, sAccNo text,
               sCustodianCcy text, sBrokerCode text, sExchange text, sProductCode text, nSide int, sSide text,
               dtTransactionTrade date, dtSettlementTrade date, nContractSize int, numAggQuantity numeric,
               nBalanceDecimal int, numPrice numeric, nAmountDecimal int)
language sql as $$
  select h.nID, c.nBranchCode, h.sClientCode, h.sPartyCode, h.sSettlementAccNo, h.sAccNo, h.sCustodianCcy,
         h.sBrokerCode, h.sExchange, h.sProductCode, case h.sSide when 'Sell' then 1 else 0 end, h.sSide,
         h.dtTransactionTrade, h.dtSettlementTrade, coalesce(p.nContractSize, 1), h.numAggQuantity,
         p.nQuantityDecimal, h.numPrice, p.nDecimal
    from ClientHolding h
    left join Client c on c.sClientCode = h.sClientCode
    left join Product p on p.sProductCode = h.sProductCode
   where h.nID = pID and h.nTradingType = 2
$$;

-- Set Price of pending orders: the price (and the quantity, when given; without one an order
-- priced on its gross amount gets gross / price units)
create function spOrderPendingPriceUpdate(pSessionID text, pIDs text, pPrice numeric, pQuantity numeric)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  nBad int;
begin
  if pPrice is null or pPrice <= 0 then
    return query select 0, 'Please provide the price'; return;
  end if;
  select min(i) into nBad from OrderIDs(pIDs) i
   where not exists (select 1 from TradeOrder o where o.nOrderID = i and o.nStatus in (5, 6));
  if nBad is not null then
    return query select 0, 'Order #' || nBad || ' is not a pending order'; return;
  end if;
  update TradeOrder o
     set numPrice = pPrice,
         numQuantity = coalesce(pQuantity, o.numQuantity,
                                round(o.numCost / (pPrice * coalesce(nullif(o.nContractSize, 0), 1)),
                                      (select nQuantityDecimal from Product where sProductCode = o.sProductCode))),
         numCost = case when coalesce(pQuantity, o.numQuantity) is null then o.numCost
                        else coalesce(pQuantity, o.numQuantity) * pPrice * coalesce(nullif(o.nContractSize, 0), 1) end
   where o.nOrderID in (select OrderIDs(pIDs));
  update TradeOrder o set numNetCost = o.numCost + case when o.nSide = 0 then 1 else -1 end
         * (coalesce(o.numTransactionLevy, 0) + coalesce(o.numTradingFee, 0) + coalesce(o.numStampDuty, 0)
            + coalesce(o.numBrokerage, 0) + coalesce(o.numSecFee, 0) + coalesce(o.numOtherFee, 0)
            + coalesce(o.numComm, 0) - coalesce(o.numRebate, 0))
   where o.nOrderID in (select OrderIDs(pIDs));
  return query select 1, (select count(*) from OrderIDs(pIDs)) || ' order(s) updated';
end $$;

-- Set Date of pending orders: both dates; an order that still has no price then waits for it (5)
create function spOrderPendingDateUpdate(pSessionID text, pIDs text, pTransaction date, pSettlement date)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  nBad int;
begin
  if pTransaction is null or pSettlement is null then
    return query select 0, 'Please provide both the transaction and the settlement date'; return;
  end if;
  if pSettlement < pTransaction then
    return query select 0, 'The settlement date may not be before the transaction date'; return;
  end if;
  select min(i) into nBad from OrderIDs(pIDs) i
   where not exists (select 1 from TradeOrder o where o.nOrderID = i and o.nStatus in (5, 6));
  if nBad is not null then
    return query select 0, 'Order #' || nBad || ' is not a pending order'; return;
  end if;
  update TradeOrder o set dtTransactionTrade = pTransaction, dtSettlementTrade = pSettlement,
         nStatus = case when o.numPrice is null or o.numQuantity is null then 5 else o.nStatus end
   where o.nOrderID in (select OrderIDs(pIDs));
  return query select 1, (select count(*) from OrderIDs(pIDs)) || ' order(s) updated';
end $$;

-- Proceed: pending orders that have their price, quantity and dates are confirmed at the trade
-- date and counted in the holdings; none is when one of them is not ready or a sell exceeds the
-- holding
create function spOrderPendingProceedBatch(pSessionID text, pIDs text)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  o TradeOrder;
  numHeld numeric;
begin
  for o in select * from TradeOrder t where t.nOrderID in (select OrderIDs(pIDs)) order by t.nOrderID loop
    if o.nStatus not in (5, 6) then
      return query select 0, 'Order #' || o.nOrderID || ' is not a pending order'; return;
    end if;
    if o.dtTransactionTrade is null or o.dtSettlementTrade is null then
      return query select 0, 'Order #' || o.nOrderID || ' has no transaction or settlement date yet'; return;
    end if;
    if o.numPrice is null or o.numQuantity is null then
      return query select 0, 'Order #' || o.nOrderID || ' has no price yet'; return;
    end if;
    if o.nTradingType = 1 and o.nSide = 1 then
      numHeld := OrderCashHeld(o.sClientCode, o.sSettlementAccNo, o.sProductCode, null);
      if o.numQuantity > numHeld then
        return query select 0, 'Order #' || o.nOrderID || ': sell quantity ' || o.numQuantity
                              || ' exceeds the holding of ' || numHeld;
        return;
      end if;
    end if;
  end loop;
  if not found then
    return query select 0, 'No order is selected'; return;
  end if;
  for o in select * from TradeOrder t where t.nOrderID in (select OrderIDs(pIDs)) order by t.nOrderID loop
    update TradeOrder set nStatus = 1, dtPostTrade = OrderTradeDate(pSessionID) where nOrderID = o.nOrderID;
    perform OrderHoldingRebuild(o.sClientCode, o.sProductCode);
  end loop;
  return query select 1, (select count(*) from OrderIDs(pIDs)) || ' order(s) proceeded';
end $$;

-- Delete: the order goes and the client's holdings of the product are made again without it; a
-- cash buy already sold, or a margin position with closing orders, stays
create function spOrderDeleteRebuild(pSessionID text, pOrderID int, pRebuild int)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  o TradeOrder;
  numHeld numeric;
begin
  select * into o from TradeOrder where nOrderID = pOrderID;
  if not found then
    return query select 0, 'Order #' || pOrderID || ' is not found'; return;
  end if;
  if exists (select 1 from TradeOrder where nHoldingOrderID = pOrderID) then
    return query select 0, 'Order #' || pOrderID || ' has closing orders; delete them first'; return;
  end if;
  if o.nStatus = 1 and o.nTradingType = 1 and o.nSide = 0 then
    numHeld := OrderCashHeld(o.sClientCode, o.sSettlementAccNo, o.sProductCode, pOrderID);
    if numHeld < 0 then
      return query select 0, 'Order #' || pOrderID || ' is sold already: the holding would be ' || numHeld; return;
    end if;
  end if;
  delete from TradeOrder where nOrderID = pOrderID;
  if coalesce(pRebuild, 1) = 1 then
    perform OrderHoldingRebuild(o.sClientCode, o.sProductCode);
  end if;
  return query select 1, 'Order #' || pOrderID || ' is deleted';
end $$;

-- Patch Post Date: one order
create function spOrderDetailGet(pOrderID int)
returns table (nOrderID int, sTransactionCode text, sClientCode text, sSettlementAccNo text, sProductCode text,
               nSide int, numQuantity numeric, numPrice numeric, numCost numeric, numNetCost numeric,
               dtTransactionTrade date, dtSettlementTrade date, dtPostTrade date, dtCreateTrade date)
language sql as $$
  select o.nOrderID, o.sTransactionCode, o.sClientCode, o.sSettlementAccNo, o.sProductCode, o.nSide, o.numQuantity,
         o.numPrice, round(coalesce(o.numCost, 0), 2), round(coalesce(o.numNetCost, 0), 2), o.dtTransactionTrade,
         o.dtSettlementTrade, o.dtPostTrade, o.dtCreateTrade
    from TradeOrder o where o.nOrderID = pOrderID
$$;

-- Patch Post Date: the dates of a posted order; the holdings follow the new transaction date
create function spOrderPostDateManage(pSessionID text, pOrderID int, pTransaction date, pSettlement date,
                                      pPost date, pCreate date)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  o TradeOrder;
begin
  select * into o from TradeOrder where nOrderID = pOrderID;
  if not found or o.dtPostTrade is null then
    return query select 0, 'Order #' || pOrderID || ' is not posted'; return;
  end if;
  if pTransaction is null or pSettlement is null or pPost is null then
    return query select 0, 'Please provide the transaction, settlement and post date'; return;
  end if;
  if pSettlement < pTransaction then
    return query select 0, 'The settlement date may not be before the transaction date'; return;
  end if;
  update TradeOrder set dtTransactionTrade = pTransaction, dtSettlementTrade = pSettlement, dtPostTrade = pPost,
         dtCreateTrade = coalesce(pCreate, dtCreateTrade)
   where nOrderID = pOrderID;
  perform OrderHoldingRebuild(o.sClientCode, o.sProductCode);
  return query select 1, 'Order #' || pOrderID || ' is patched';
end $$;

-- Batch Edit: broker and external reference of the orders (NULL: left as it is)
create function spOrderBatchUpdate(pSessionID text, pIDs text, pBrokerCode text, pRef text)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  n int;
begin
  if pBrokerCode is null and pRef is null then
    return query select 0, 'Nothing to update'; return;
  end if;
  if pBrokerCode is not null and not exists (select 1 from Party where sPartyCode = pBrokerCode and nType = 3) then
    return query select 0, 'Broker ' || pBrokerCode || ' is not found'; return;
  end if;
  update TradeOrder set sBrokerCode = coalesce(pBrokerCode, sBrokerCode), sRef = coalesce(pRef, sRef)
   where nOrderID in (select OrderIDs(pIDs));
  get diagnostics n = row_count;
  if n = 0 then
    return query select 0, 'No order is updated'; return;
  end if;
  return query select 1, n || ' order(s) updated';
end $$;

-- Show/Hide Xtrade: moves an order into or out of the Xtrade list
create function spLynxXtradeEdit(pSessionID text, pOrderID int)
returns table (nResult int, sResult text)
language plpgsql as $$
begin
  update TradeOrder set bXtrade = 1 - bXtrade where nOrderID = pOrderID;
  if not found then
    return query select 0, 'Order #' || pOrderID || ' is not found'; return;
  end if;
  return query select 1, 'Order #' || pOrderID || ' is moved';
end $$;

-- Import Lynx Data, Retrieve: the file's rows (kept as the last Lynx file read) matched to the
-- products by ISIN code and currency
create function spLynxClosingPriceGet(pExportDates text, pClosingPrices text, pISINCodes text, pCurrencys text)
returns table (dtExportDate date, sISINCode text, sCurrency text, numClosingPrice numeric, sProductCode text,
               sMessage text)
language plpgsql as $$
begin
  insert into LynxImport (dtExportDate, sISINCode, sCurrency, numClosingPrice, sProductCode)
  select distinct on (1, 2) OrderListItem(pExportDates, i)::date, OrderListItem(pISINCodes, i),
         OrderListItem(pCurrencys, i), OrderListItem(pClosingPrices, i)::numeric,
         (select p.sProductCode from Product p where p.sISIN = OrderListItem(pISINCodes, i)
             and p.sCcy is not distinct from OrderListItem(pCurrencys, i) order by 1 limit 1)
    from generate_series(1, OrderListCount(pISINCodes)) i
   order by 1, 2, i desc
  on conflict on constraint lynximport_pkey do update
     set sCurrency = excluded.sCurrency, numClosingPrice = excluded.numClosingPrice,
         sProductCode = excluded.sProductCode, dtImport = now();
  return query
  select OrderListItem(pExportDates, i)::date, OrderListItem(pISINCodes, i), OrderListItem(pCurrencys, i),
         OrderListItem(pClosingPrices, i)::numeric, m.sProductCode,
         case when m.sProductCode is not null then 'OK'
              when m.sAnyCcy is not null then 'Currency differs from product ' || m.sAnyCode || ' (' || m.sAnyCcy || ')'
              else 'No product with this ISIN code' end
    from generate_series(1, OrderListCount(pISINCodes)) i
    left join lateral (
      select (select p.sProductCode from Product p where p.sISIN = OrderListItem(pISINCodes, i)
                 and p.sCcy is not distinct from OrderListItem(pCurrencys, i) order by 1 limit 1) as sProductCode,
             (select p.sProductCode from Product p where p.sISIN = OrderListItem(pISINCodes, i) order by 1 limit 1) as sAnyCode,
             (select coalesce(p.sCcy, '') from Product p where p.sISIN = OrderListItem(pISINCodes, i) order by p.sProductCode limit 1) as sAnyCcy
    ) m on true
   order by i;
end $$;

-- Closing prices of products at their valuation dates (the lists as ';a;b;'); pDate is the date the
-- prices are for
create function spClosingPriceSet(pSessionID text, pProductCodes text, pValuationDates text, pIndicativePrices text,
                                  pBids text, pAsks text, pLasts text, pDate date, pValuation int)
returns table (nResult int, sMessage text)
language plpgsql as $$
declare
  sBad text;
  n int;
begin
  select OrderListItem(pProductCodes, i) into sBad from generate_series(1, OrderListCount(pProductCodes)) i
   where not exists (select 1 from Product p where p.sProductCode = OrderListItem(pProductCodes, i)) limit 1;
  if sBad is not null then
    return query select 0, 'Product ' || sBad || ' is not found'; return;
  end if;
  insert into ClosingPrice (sProductCode, dtValuation, numIndicativePrice, numBid, numAsk, numLast)
  select OrderListItem(pProductCodes, i), coalesce(OrderListItem(pValuationDates, i)::date, pDate),
         OrderListItem(pIndicativePrices, i)::numeric, OrderListItem(pBids, i)::numeric,
         OrderListItem(pAsks, i)::numeric, OrderListItem(pLasts, i)::numeric
    from generate_series(1, OrderListCount(pProductCodes)) i
  on conflict on constraint closingprice_pkey do update
     set numIndicativePrice = excluded.numIndicativePrice, numBid = excluded.numBid, numAsk = excluded.numAsk,
         numLast = excluded.numLast;
  get diagnostics n = row_count;
  return query select 1, n || ' closing price(s) saved';
end $$;

-- Trade Import, Retrieve: per row of the file, whether its client, product (Bloomberg code or ISIN),
-- account (client, settlement a/c and currency) are known and its transaction code is new (0: in
-- the orders, 2: twice in the file); the cash check passes (the balances are the transaction
-- tables', none here)
create function spCashTradingDataCheck(pClientCodes text, pISINCodes text, pRows text, pTransactionCodes text,
                                       pCurrencys text, pSettlementAccNos text, pBloombergSymbols text,
                                       pSettlementAmounts text)
returns table (sRow text, sClientCode text, bClientCode int, sISINCode text, sBloombergSymbol text, bProductCode int,
               sTransactionCode text, bTransactionCode int, bCheckCurrencyAcc int, bSettlementAmountPass int)
language sql as $$
  select OrderListItem(pRows, i), OrderListItem(pClientCodes, i),
         (exists (select 1 from Client c where c.sClientCode = OrderListItem(pClientCodes, i)))::int,
         coalesce(OrderListItem(pISINCodes, i), ''), coalesce(OrderListItem(pBloombergSymbols, i), ''),
         (exists (select 1 from Product p where p.sProductCode = OrderListItem(pBloombergSymbols, i)
                     or p.sISIN = OrderListItem(pISINCodes, i)))::int,
         OrderListItem(pTransactionCodes, i),
         case when exists (select 1 from TradeOrder o where o.sTransactionCode = OrderListItem(pTransactionCodes, i)) then 0
              when (select count(*) from generate_series(1, OrderListCount(pTransactionCodes)) j
                     where OrderListItem(pTransactionCodes, j) = OrderListItem(pTransactionCodes, i)) > 1 then 2
              else 1 end,
         (exists (select 1 from ClientPartyAcc a where a.sClientCode = OrderListItem(pClientCodes, i)
                     and a.sSettlementAccNo = OrderListItem(pSettlementAccNos, i)
                     and a.sPartyCcy = OrderListItem(pCurrencys, i)))::int,
         1
    from generate_series(1, OrderListCount(pRows)) i
   order by i
$$;

-- Trade Import, Confirm: one batch of rows becomes confirmed cash orders (buy or sell by the
-- description) and rows of the import log, which keeps the rows of the export date imported last;
-- it stops at a row that fails, keeping the rows before it
create function spImportCashTrading(pSessionID text, pExportDates text, pTransactionTypes text, pTransactionCodes text,
                                    pReferenceNumbers text, pTransactionDates text, pEffectiveDates text,
                                    pTradeDates text, pSettlementDates text, pSettlementAccNos text, pClientCodes text,
                                    pClientNames text, pDescriptions text, pStockCodes text, pBloombergSymbols text,
                                    pStockNames text, pISINCodes text, pQtys text, pPrices text, pCurrencys text,
                                    pDebitAmounts text, pCreditAmounts text, pGrossConsiderations text,
                                    pBrokerages text, pFeeName1s text, pFeeAmt1s text, pFeeName2s text,
                                    pFeeAmt2s text, pFeeName3s text, pFeeAmt3s text, pFeeName4s text, pFeeAmt4s text,
                                    pFeeName5s text, pFeeAmt5s text, pFeeName6s text, pFeeAmt6s text,
                                    pFeeName7s text, pFeeAmt7s text, pFeeName8s text, pFeeAmt8s text,
                                    pFeeName9s text, pFeeAmt9s text, pSerialNos text)
returns table (bSuccess int, nRow int, sResult text, nSuccessCount int)
language plpgsql as $$
declare
  i int;
  n int := 0;
  a ClientPartyAcc;
  p Product;
  nSide int;
  numQty numeric;
  numFee numeric;
  sMsg text;
begin
  delete from ImportCashTradingLog where dtExportDate is distinct from OrderListItem(pExportDates, 1);
  for i in 1 .. OrderListCount(pTransactionCodes) loop
    sMsg := null;
    select * into p from Product x
     where x.sProductCode = OrderListItem(pBloombergSymbols, i) or x.sISIN = OrderListItem(pISINCodes, i)
     order by (x.sProductCode = OrderListItem(pBloombergSymbols, i)) desc limit 1;
    select * into a from ClientPartyAcc x
     where x.sClientCode = OrderListItem(pClientCodes, i) and x.sSettlementAccNo = OrderListItem(pSettlementAccNos, i)
       and x.sPartyCcy = OrderListItem(pCurrencys, i) limit 1;
    nSide := case lower(OrderListItem(pDescriptions, i)) when 'buy' then 0 when 'sell' then 1 end;
    numQty := OrderListItem(pQtys, i)::numeric;
    if p.sProductCode is null then
      sMsg := 'Product is not found';
    elsif a.sAccNo is null then
      sMsg := 'Account is not found';
    elsif nSide is null then
      sMsg := 'Description should be either buy or sell';
    elsif exists (select 1 from TradeOrder o where o.sTransactionCode = OrderListItem(pTransactionCodes, i)) then
      sMsg := 'Transaction Code ' || OrderListItem(pTransactionCodes, i) || ' already exists';
    elsif nSide = 1 and numQty > OrderCashHeld(a.sClientCode, a.sSettlementAccNo, p.sProductCode, null) then
      sMsg := 'Sell quantity ' || numQty || ' exceeds the holding of '
              || OrderCashHeld(a.sClientCode, a.sSettlementAccNo, p.sProductCode, null);
    end if;
    insert into ImportCashTradingLog (sMessage, dtExportDate, sTransactionType, sTransactionCode, sReferenceNumber,
           dtTransactionDate, dtEffectiveDate, dtTradeDate, dtSettlementDate, sSettlementAccNo, sClientCode,
           sClientName, sDescription, sStockCode, sBloombergCode, sStockName, sISINCode, bdQty, bdPrice, sCurrency,
           bdDebitAmount, bdCreditAmount, bdGrossConsideration, bdBrokerage, sFeeName1, bdFeeAmt1, sFeeName2,
           bdFeeAmt2, sFeeName3, bdFeeAmt3, sFeeName4, bdFeeAmt4, sFeeName5, bdFeeAmt5, sFeeName6, bdFeeAmt6,
           sFeeName7, bdFeeAmt7, sFeeName8, bdFeeAmt8, sFeeName9, bdFeeAmt9, sSerialNo, sModify)
    values (coalesce(sMsg, 'Imported'), OrderListItem(pExportDates, i), OrderListItem(pTransactionTypes, i),
           OrderListItem(pTransactionCodes, i), OrderListItem(pReferenceNumbers, i), OrderListItem(pTransactionDates, i),
           OrderListItem(pEffectiveDates, i), OrderListItem(pTradeDates, i), OrderListItem(pSettlementDates, i),
           OrderListItem(pSettlementAccNos, i), OrderListItem(pClientCodes, i), OrderListItem(pClientNames, i),
           OrderListItem(pDescriptions, i), OrderListItem(pStockCodes, i), OrderListItem(pBloombergSymbols, i),
           OrderListItem(pStockNames, i), OrderListItem(pISINCodes, i), numQty, OrderListItem(pPrices, i)::numeric,
           OrderListItem(pCurrencys, i), OrderListItem(pDebitAmounts, i)::numeric,
           OrderListItem(pCreditAmounts, i)::numeric, OrderListItem(pGrossConsiderations, i)::numeric,
           OrderListItem(pBrokerages, i)::numeric, OrderListItem(pFeeName1s, i), OrderListItem(pFeeAmt1s, i)::numeric,
           OrderListItem(pFeeName2s, i), OrderListItem(pFeeAmt2s, i)::numeric, OrderListItem(pFeeName3s, i),
           OrderListItem(pFeeAmt3s, i)::numeric, OrderListItem(pFeeName4s, i), OrderListItem(pFeeAmt4s, i)::numeric,
           OrderListItem(pFeeName5s, i), OrderListItem(pFeeAmt5s, i)::numeric, OrderListItem(pFeeName6s, i),
           OrderListItem(pFeeAmt6s, i)::numeric, OrderListItem(pFeeName7s, i), OrderListItem(pFeeAmt7s, i)::numeric,
           OrderListItem(pFeeName8s, i), OrderListItem(pFeeAmt8s, i)::numeric, OrderListItem(pFeeName9s, i),
           OrderListItem(pFeeAmt9s, i)::numeric, OrderListItem(pSerialNos, i), OrderSessionLogin(pSessionID));
    if sMsg is not null then
      return query select 0, i, sMsg, n; return;
    end if;
    numFee := 0;
    for j in 1 .. 9 loop
      numFee := numFee + coalesce(OrderListItem(case j when 1 then pFeeAmt1s when 2 then pFeeAmt2s when 3 then pFeeAmt3s
                 when 4 then pFeeAmt4s when 5 then pFeeAmt5s when 6 then pFeeAmt6s when 7 then pFeeAmt7s
                 when 8 then pFeeAmt8s else pFeeAmt9s end, i)::numeric, 0);
    end loop;
    insert into TradeOrder (sTransactionCode, nStatus, sDomainCode, sClientCode, sAccNo, sCustodianCode,
                            sSettlementAccNo, sCustodianCcy, sExchange, sProductCode, nTradingType, nSide, sSide,
                            dtTransactionTrade, dtSettlementTrade, dtPostTrade, nContractSize, numQuantity, numPrice,
                            numCost, numNetCost, numBrokerage, numOtherFee, sRef, dtCreateTrade, sCreateBy)
    values (OrderListItem(pTransactionCodes, i), 1, (select sDomainCode from Client where sClientCode = a.sClientCode),
            a.sClientCode, a.sAccNo, a.sPartyCode, a.sSettlementAccNo, a.sPartyCcy, p.sExchange, p.sProductCode, 1,
            nSide, case nSide when 0 then 'Buy' else 'Sell' end, OrderListItem(pTransactionDates, i)::date,
            OrderListItem(pSettlementDates, i)::date, OrderTradeDate(pSessionID), coalesce(p.nContractSize, 1), numQty,
            OrderListItem(pPrices, i)::numeric, OrderListItem(pGrossConsiderations, i)::numeric,
            case nSide when 0 then OrderListItem(pDebitAmounts, i)::numeric else OrderListItem(pCreditAmounts, i)::numeric end,
            OrderListItem(pBrokerages, i)::numeric, numFee, OrderListItem(pReferenceNumbers, i),
            OrderTradeDate(pSessionID), OrderSessionLogin(pSessionID));
    perform OrderHoldingRebuild(a.sClientCode, p.sProductCode);
    n := n + 1;
  end loop;
  return query select 1, n, 'Import completed', n;
end $$;
